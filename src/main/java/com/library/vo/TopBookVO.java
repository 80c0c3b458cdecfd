/*
 * A plain bean with three strings: pk_toplendbook, mTitle and mAuthor. The accessor names keep the
 * field spellings as they are, such as getmTitle and setPk_toplendbook.
 */
package com.library.vo;

public class TopBookVO {
    private String pk_toplendbook;
    private String mTitle;
    private String mAuthor;

    public String getPk_toplendbook() {
        return pk_toplendbook;
    }

    public void setPk_toplendbook(String pk_toplendbook) {
        this.pk_toplendbook = pk_toplendbook;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmAuthor() {
        return mAuthor;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }
}
