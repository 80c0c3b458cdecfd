/*
 * Persists one library record (name, the pk_library key, schoolid, leadernum) through LitePal's
 * DataSupport, one column per field, and is Serializable; the get/set pairs hold no logic.
 */
package com.database.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class LibraryInfo extends DataSupport implements Serializable {
    /**
     * A primitive int, so a count that was never set is stored and read as 0.
     */
    private int leadernum;
    private String name;
    private String pk_library;
    private String schoolid;

    public int getLeadernum() {
        return leadernum;
    }

    public void setLeadernum(int leadernum) {
        this.leadernum = leadernum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPk_library() {
        return pk_library;
    }

    public void setPk_library(String pk_library) {
        this.pk_library = pk_library;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }
}
