// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei, not served; a vendor push
// service is not rebuilt): this machine is no Huawei device, so there is nothing to register.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    /**
     * The body is empty, unlike Umeng's class, which registers the app with Huawei push.
     */
    public static void register(Application application) {
    }
}
