package com.database.bean;

import org.litepal.crud.DataSupport;

public class ZuJiDaSuNew extends DataSupport {
    private String json;
    private String persionId;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setPersionId(String persionId) {
        this.persionId = persionId;
    }
}
