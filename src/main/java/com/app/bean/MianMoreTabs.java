/*
 * Holds a menu list response for parsing with Gson: an error code and message plus entries. Each
 * entry names a menu, its icon, its links, its group and its order flags. groupData bundles
 * entries under one group, and isAndroid reads the Android target out of a link object.
 */
package com.app.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The top-level response: errcode, errmsg and the list of menu entries.
 */
public class MianMoreTabs {
    /**
     * Gson fills fields by matching JSON key names. A key missing from the response leaves its
     * field at the default, which is 0 here.
     */
    private int errcode;
    private String errmsg;
    /**
     * Null when the response has no data key, so callers must check it before iterating.
     */
    private ArrayList<data> data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public ArrayList<data> getData() {
        return data;
    }

    public void setData(ArrayList<data> data) {
        this.data = data;
    }

    /**
     * One menu entry; its getters and setters only read and write fields, with no checks.
     */
    public static class data {
        private String menuId;
        private String menuName;
        private String icon;
        private String link;
        private String realLink;
        private String linkType;
        private String groupId;
        private String groupName;
        /**
         * 0 when absent from the JSON.
         */
        private int orderNum;
        /**
         * Both booleans are false when absent.
         */
        private boolean defaultFlag;
        private boolean fixed;

        public String getMenuId() {
            return menuId;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getRealLink() {
            return realLink;
        }

        public void setRealLink(String realLink) {
            this.realLink = realLink;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public boolean isDefaultFlag() {
            return defaultFlag;
        }

        public void setDefaultFlag(boolean defaultFlag) {
            this.defaultFlag = defaultFlag;
        }

        public boolean isFixed() {
            return fixed;
        }

        public void setFixed(boolean fixed) {
            this.fixed = fixed;
        }
    }

    /**
     * A group of menu entries: its id, its name and its list of data items.
     */
    public static class groupData {
        private String groupId;
        private String groupName;
        private ArrayList<data> groupList;
        /**
         * Has a setter but no getter, so nothing here reads it back.
         */
        private int index;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public ArrayList<data> getGroupList() {
            return groupList;
        }

        public void setGroupList(ArrayList<data> groupList) {
            this.groupList = groupList;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * A menu's link, {"ANDROID": target}: the target on Android.
     */
    public static class isAndroid {
        /**
         * Maps the JSON key ANDROID to dev; Gson ignores any other keys in the object.
         */
        @SerializedName("ANDROID")
        private String dev;

        public String getDev() {
            return dev;
        }
    }
}
