/*
 * Holds a server reply with errcode, errmsg and a list of agenda entries. Each entry has a name,
 * id, start and end time strings, an address, an order number, a record time stamp, a record
 * version and a sign flag. The wrapper and DataEntity both implement Serializable, so the whole
 * object can go through Java serialization as long as the list passed to setData is itself
 * serializable.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the default one is derived from the class structure; adding
 * or renaming fields makes earlier serialized copies unreadable.
 */
public class AgendaList implements Serializable {

    /**
     * An unset errcode reads as 0 and an unset errmsg as null; nothing here validates either.
     */
    private int errcode;
    private String errmsg;

    /**
     * Stays null until setData is called, so callers must check before iterating.
     */
    private List<DataEntity> data;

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

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Static nested, so it holds no reference to an AgendaList and can be created and serialized
     * on its own.
     */
    public static class DataEntity implements Serializable {
        private String agendaName;
        private String bizId;
        private String endTime;
        private String metAddr;
        /**
         * orderNum and the other int fields default to 0 when never set.
         */
        private int orderNum;
        private long recordTimeStamp;
        private int recordVer;
        /**
         * Times are kept as strings here, while AttendList rows use long values, so any ordering
         * by time must parse these first.
         */
        private String startTime;
        /**
         * signFlag is a plain int that defaults to 0; this class gives its values no meaning.
         */
        private int signFlag;

        public int getSignFlag() {
            return signFlag;
        }

        public void setSignFlag(int signFlag) {
            this.signFlag = signFlag;
        }

        public String getAgendaName() {
            return agendaName;
        }

        public void setAgendaName(String agendaName) {
            this.agendaName = agendaName;
        }

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getMetAddr() {
            return metAddr;
        }

        public void setMetAddr(String metAddr) {
            this.metAddr = metAddr;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public long getRecordTimeStamp() {
            return recordTimeStamp;
        }

        public void setRecordTimeStamp(long recordTimeStamp) {
            this.recordTimeStamp = recordTimeStamp;
        }

        public int getRecordVer() {
            return recordVer;
        }

        public void setRecordVer(int recordVer) {
            this.recordVer = recordVer;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
