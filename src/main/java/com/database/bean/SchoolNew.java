/*
 * LitePal row storing new_time text together with persionId. persionId is write-only here but is
 * still persisted, because LitePal maps fields reflectively.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

public class SchoolNew extends DataSupport {
    private String new_time;
    private String persionId;

    public String getNew_time() {
        return new_time;
    }

    public void setNew_time(String new_time) {
        this.new_time = new_time;
    }

    public void setPersionId(String persionId) {
        this.persionId = persionId;
    }
}
