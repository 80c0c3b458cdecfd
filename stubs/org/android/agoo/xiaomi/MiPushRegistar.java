// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi, not served; a vendor push
// service is not rebuilt): this machine is no Xiaomi device, so there is nothing to register.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    /**
     * The body is empty and appId and appKey are ignored, unlike Umeng's class, which registers
     * with Xiaomi push using them.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
