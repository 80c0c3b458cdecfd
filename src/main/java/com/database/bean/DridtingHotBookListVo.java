/*
 * Response holder pairing an errcode with a list of ListBean rows, each with an id, title,
 * thumbnail and two counts; with no setters, fields stay at their defaults (0 or null) until
 * filled from outside.
 */
package com.database.bean;

import java.util.List;

public class DridtingHotBookListVo {
    private int errcode;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * The counts are Strings rather than numbers, so any arithmetic needs a parse that handles
         * null or non-numeric text.
         */
        private String feeCnt;
        private String id;
        private String personCnt;
        private String thumbnailPath;
        private String title;

        public String getFeeCnt() {
            return feeCnt;
        }

        public String getId() {
            return id;
        }

        public String getPersonCnt() {
            return personCnt;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public String getTitle() {
            return title;
        }
    }
}
