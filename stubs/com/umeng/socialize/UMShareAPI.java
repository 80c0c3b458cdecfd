// Stand-in for the Umeng share SDK (com.umeng.socialize, not served; a share and sign-in service is
// not rebuilt): no platform request is ever pending, so there is no result to handle.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Does nothing here, where Umeng passes the platform app's reply on to the share callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
