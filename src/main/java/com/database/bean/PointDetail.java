/*
 * Read-only result holder with a code, a message and a list of ListEntity rows. Each row has a
 * long timestamp, a point value held as text and a task name. With no setters, fields keep their
 * defaults unless filled reflectively.
 */
package com.database.bean;

import java.util.List;

public class PointDetail {
    private int errcode;
    private String errmsg;
    private List<ListEntity> list;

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
        private long createDate;
        private String point;
        private String taskName;

        public long getCreateDate() {
            return createDate;
        }

        public String getPoint() {
            return point;
        }

        public String getTaskName() {
            return taskName;
        }
    }
}
