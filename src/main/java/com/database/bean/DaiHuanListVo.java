/*
 * Response with errcode, errmsg and a list of ListBean items, all with getters and setters.
 */
package com.database.bean;

import java.util.List;

import com.jaldatia.entity.DriftBookLogisticsEntity;

public class DaiHuanListVo {
    private int errcode;
    private String errmsg;
    private List<ListBean> list;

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

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the given reference, not a copy.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Extends DriftBookLogisticsEntity and adds only uploaderName, so it can stand wherever that
     * entity is expected while holding one extra String.
     */
    public static class ListBean extends DriftBookLogisticsEntity {
        private String uploaderName;

        public String getUploaderName() {
            return uploaderName;
        }

        public void setUploaderName(String uploaderName) {
            this.uploaderName = uploaderName;
        }
    }
}
