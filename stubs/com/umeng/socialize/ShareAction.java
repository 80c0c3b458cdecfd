// Stand-in for the Umeng share SDK (com.umeng.socialize, not served; a share service is not
// rebuilt): a share starts and then fails, as the platform's app cannot be reached from here.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The media is ignored here, while in Umeng it is the content that gets shared.
     */
    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Nothing is sent here: a share with a listener always reports onStart and then onError with
     * an IllegalStateException, where Umeng hands the content to the platform's app.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, new IllegalStateException(platform + " is not available"));
        }
    }
}
