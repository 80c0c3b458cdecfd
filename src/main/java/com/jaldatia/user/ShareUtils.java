/*
 * Shares a link card to one social platform through the Umeng share SDK. The card carries the
 * title, the description and an optional thumbnail, and the listener receives the share outcome.
 */
package com.jaldatia.user;

import android.app.Activity;

import com.jaldatia.lib.util.StringUtils2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享工具类
 */

public class ShareUtils {

    public static void share(Activity activity, SHARE_MEDIA share_media, String image, String title, String description, String webUrl, UMShareListener listener) {
        UMWeb umWeb = new UMWeb(webUrl);
        umWeb.setTitle(title);
        // The thumbnail is attached only for a non-empty image, so a null or "" image shares the
        // card without a picture.
        if (StringUtils2.isNotEmpty(image)) {
            UMImage umImage = new UMImage(activity, image);
            umWeb.setThumb(umImage);
        }
        umWeb.setDescription(description);
        new ShareAction(activity)
                .setPlatform(share_media)
                .withMedia(umWeb)
                .setCallback(listener).share();
    }
}
