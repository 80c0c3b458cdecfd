/*
 * Mutable bean for one link, holding an image URL, a title, a summary, a target URL and an isMain
 * flag; the setters store values unchecked.
 */
package com.database.bean;

public class SystemPushLink {
    private String imageUrl;
    /**
     * The boolean field is named isMain, so its accessors are getIsMain and setIsMain rather than
     * an is-prefixed getter.
     */
    private boolean isMain;
    private String summary;
    private String title;
    /**
     * url is kept as plain text, with no parsing or validation here.
     */
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean getIsMain() {
        return isMain;
    }

    public void setIsMain(boolean isMain) {
        this.isMain = isMain;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
