package com.app.vo;

import java.util.List;

public class RingListVo {
    private Integer errcode;
    private String errmsg;
    private List<RingList> list;

    public Integer getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<RingList> getList() {
        return list;
    }
}
