/*
 * Holds a response made of an errCode and a DataBean, which carries a count and a list of entries
 * that reuse LentInfo.DataBean unchanged.
 */
package com.database.bean;

import java.util.List;

public class HistoryRecordsList {
    private DataBean data;
    private int errCode;

    public DataBean getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public static class DataBean {
        private int count;
        private List<ListBean> list;

        public int getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Adds no members, so each entry has exactly what LentInfo.DataBean has.
         */
        public static class ListBean extends LentInfo.DataBean {
        }
    }
}
