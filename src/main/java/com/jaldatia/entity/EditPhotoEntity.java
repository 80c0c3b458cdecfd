/*
 * Pairs a picture name with a URL string. Both start null and are stored and returned as given,
 * with no link kept between them.
 */
package com.jaldatia.entity;

public class EditPhotoEntity {
    private String picName;
    private String picUrl;

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getPicName() {
        return picName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
