/*
 * Read-only response holder: errcode, errmsg, a total count and a list of ListEntity entries, each
 * with author id, name, photo, content, a feedId and an add time. With no setters anywhere, values
 * come only from outside, and unlike FootCommentHuifu's entries these can't be edited in place.
 */
package com.database.bean;

import java.util.List;

public class FootCommentList {
    /**
     * count is independent of list.size(); the two are not reconciled here.
     */
    private int count;
    private int errcode;
    private String errmsg;
    private List<ListEntity> list;

    public int getCount() {
        return count;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private long addTime;
        private String content;
        private String feedId;
        private String id;
        private String personId;
        private String personName;
        private String personPhotoPath;

        public long getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public String getFeedId() {
            return feedId;
        }

        public String getId() {
            return id;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }

        public String getPersonPhotoPath() {
            return personPhotoPath;
        }
    }
}
