/*
 * Response holding errcode, errmsg and a list of ListBean items, with read accessors only.
 */
package com.database.bean;

import java.util.List;

import com.jaldatia.entity.DriftBookLogisticsEntity;

public class DaiFaListVo {
    private int errcode;
    private String errmsg;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Adds nothing to DriftBookLogisticsEntity; items carry only the inherited members, under a
     * type local to this response.
     */
    public static class ListBean extends DriftBookLogisticsEntity {
    }
}
