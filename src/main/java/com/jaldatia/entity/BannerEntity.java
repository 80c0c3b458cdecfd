/*
 * Mutable holder for one banner: its picture, title and description, plus where a tap leads. The
 * target is given by a link type together with a link, a target page id or extra parameters. Every
 * field starts null except the int module order, and no setter checks its input.
 */
package com.jaldatia.entity;

/**
 * banner 的实体
 */

public class BannerEntity {

    /**
     * 链接类型（web网页链接，activity小活动）
     */
    private String linkType;
    /**
     * 标题
     */
    private String title;
    /**
     * 所属模块映射值
     */
    private int linkModelOrder;

    /**
     * 所属一级模块
     */
    private String parentModel;

    /**
     * banner图
     */
    private String linkPhoto;

    /**
     * 附加参数，activity：{id，thumbnailPath，content}
     */
    private String linkParams;

    /**
     * 跳转链接
     */
    private String link;
    /**
     * 跳转页面的 id
     */
    private String actionUri;
    /**
     * 描述
     */
    private String linkContent;

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Because the module order is a primitive int, it reads 0 when never set, so an absent value
     * cannot be told apart from a real 0.
     */
    public int getLinkModelOrder() {
        return linkModelOrder;
    }

    public void setLinkModelOrder(int linkModelOrder) {
        this.linkModelOrder = linkModelOrder;
    }

    public String getParentModel() {
        return parentModel;
    }

    public void setParentModel(String parentModel) {
        this.parentModel = parentModel;
    }

    public String getLinkPhoto() {
        return linkPhoto;
    }

    public void setLinkPhoto(String linkPhoto) {
        this.linkPhoto = linkPhoto;
    }

    /**
     * Returns the extra parameters as one raw string. Nothing here parses it, so a caller that
     * wants the activity fields has to decode it itself.
     */
    public String getLinkParams() {
        return linkParams;
    }

    public void setLinkParams(String linkParams) {
        this.linkParams = linkParams;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getActionUri() {
        return actionUri;
    }

    public void setActionUri(String actionUri) {
        this.actionUri = actionUri;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }
}
