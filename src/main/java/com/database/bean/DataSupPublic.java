/*
 * Stores a JSON string as a Serializable LitePal row, tagged by persionId and parentModel. The
 * json field is kept as raw text, and nothing here parses or checks it.
 */
package com.database.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class DataSupPublic extends DataSupport implements Serializable {
    private String persionId;
    private String parentModel;
    private String json;

    public String getParentModel() {
        return parentModel;
    }

    public void setParentModel(String parentModel) {
        this.parentModel = parentModel;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getPersionId() {
        return persionId;
    }

    public void setPersionId(String persionId) {
        this.persionId = persionId;
    }
}
