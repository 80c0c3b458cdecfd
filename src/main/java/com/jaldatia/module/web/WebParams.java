/*
 * Bundles the parameters for opening a web page: address, title, a type code, a free-form extra
 * map and nested UI flags. The object is Serializable and every setter returns this, so a caller
 * can chain setters in any order before passing the object on.
 */
package com.jaldatia.module.web;

import com.jaldatia.lib.util.StringUtils2;

import java.io.Serializable;
import java.util.Map;

public class WebParams implements Serializable {

    public final static int BOOK_REVIEW_PUBLISH = 1;//发布书评
    public final static int BOOK_REVIEW_DETAIL = 2;//书评详情
    public final static int DYNAMIC_PUBLISH = 3;//发布动态
    public final static int DYNAMIC_DETAIL = 4;//动态详情
    public final static int READ_VIDEO_COLLECT_INTRO = 5;//阅读卡卡收藏介绍

    private String url;
    private String title;
    /**
     * Expected to hold one of the codes above; it stays 0, which matches no code, until setType is
     * called.
     */
    private int type;
    /**
     * Serializing this object also serializes the map, so its values must themselves be
     * serializable.
     */
    private Map<String, Object> extra;
    private UiParams uiParams;

    public Map<String, Object> getExtra() {
        return extra;
    }

    public WebParams setExtra(Map<String, Object> extra) {
        this.extra = extra;
        return this;
    }

    public int getType() {
        return type;
    }

    public WebParams setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public WebParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        // When StringUtils2 reports the stored url as empty, a built-in default address is
        // returned instead, so setUrl(null) still yields a usable address.
        return StringUtils2.isEmpty(url) ? "https://h5.readerhub.example/#/" : url;
    }

    public WebParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public Object getValue(String key) {
        // Returns null both when no map was set and when the key is absent, so callers cannot tell
        // these cases apart; the caller must cast the result.
        return extra == null ? null : extra.get(key);
    }

    public UiParams getUiParams() {
        return uiParams;
    }

    public WebParams setUiParams(UiParams uiParams) {
        this.uiParams = uiParams;
        return this;
    }

    /**
     * Both flags default to false until set.
     */
    public static class UiParams implements Serializable {
        private boolean showRightBtn;
        private boolean handlePicSize;

        public boolean isHandlePicSize() {
            return handlePicSize;
        }

        public UiParams setHandlePicSize(boolean handlePicSize) {
            this.handlePicSize = handlePicSize;
            return this;
        }

        public boolean isShowRightBtn() {
            return showRightBtn;
        }

        public UiParams setShowRightBtn(boolean showRightBtn) {
            this.showRightBtn = showRightBtn;
            return this;
        }
    }
}
