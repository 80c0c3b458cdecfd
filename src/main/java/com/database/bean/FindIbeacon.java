/*
 * Holds a result made of an error code, an error message and a list of entries. Each entry carries
 * an id, name, status, person id, creation time and a flag that can be set after construction.
 * Both classes are plain Serializable holders with get/set pairs and no logic, so any check on the
 * code or the list is left to callers.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class FindIbeacon implements Serializable {
    private String errmsg;
    private int errcode;
    /**
     * Stays null until setList is called, so callers must check before iterating; for Java
     * serialization to succeed, the list object itself must also be serializable.
     */
    private List<ListEntity> list;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity implements Serializable {
        private long createTime;
        private String ibeaconId;
        private String ibeaconName;
        private String ibeaconStatus;
        private String personId;

        /**
         * The field is named isFuJin while its accessors are isFuJin/setFuJin, so bean-property
         * tools see a property fuJin while field-based mappers use isFuJin; it defaults to false.
         */
        public boolean isFuJin() {
            return isFuJin;
        }

        public void setFuJin(boolean fuJin) {
            isFuJin = fuJin;
        }

        private boolean isFuJin;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getIbeaconId() {
            return ibeaconId;
        }

        public void setIbeaconId(String ibeaconId) {
            this.ibeaconId = ibeaconId;
        }

        public String getIbeaconName() {
            return ibeaconName;
        }

        public void setIbeaconName(String ibeaconName) {
            this.ibeaconName = ibeaconName;
        }

        public String getIbeaconStatus() {
            return ibeaconStatus;
        }

        public void setIbeaconStatus(String ibeaconStatus) {
            this.ibeaconStatus = ibeaconStatus;
        }

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }
    }
}
