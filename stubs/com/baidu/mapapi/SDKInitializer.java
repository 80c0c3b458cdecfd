// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served; a map renderer is not rebuilt):
// the SDK's start, which this stand-in does not need.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * Does nothing here, unlike the SDK's set-up call.
     */
    public static void initialize(Context context) {
    }
}
