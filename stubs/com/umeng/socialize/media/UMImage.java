// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): an image to share, by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /**
     * The context and image URL are ignored here.
     */
    public UMImage(Context context, String imageUrl) {
    }
}
