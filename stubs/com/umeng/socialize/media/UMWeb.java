// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): a web link card to share.
package com.umeng.socialize.media;

/**
 * The link, title, description and thumbnail are all ignored here.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
