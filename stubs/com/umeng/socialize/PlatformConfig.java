// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): the platforms' app keys, which
// the stand-in has no use for.
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * The keys are dropped here, where Umeng keeps them for sharing.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
