/*
 * Holds a response made of an errcode and a DataBean of four int counts. All fields have setters,
 * so callers may build or adjust an instance.
 */
package com.database.bean;

public class MyDrifintgNums {
    private DataBean data;
    private int errcode;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * The counts are primitive ints, so a count that was never set reads as 0, the same as a real
     * zero; getData returns null until data is assigned.
     */
    public static class DataBean {
        private int giveBackNum;
        private int reqNum;
        private int waitRecvNum;
        private int waitSendNum;

        public int getGiveBackNum() {
            return giveBackNum;
        }

        public void setGiveBackNum(int giveBackNum) {
            this.giveBackNum = giveBackNum;
        }

        public int getReqNum() {
            return reqNum;
        }

        public void setReqNum(int reqNum) {
            this.reqNum = reqNum;
        }

        public int getWaitRecvNum() {
            return waitRecvNum;
        }

        public void setWaitRecvNum(int waitRecvNum) {
            this.waitRecvNum = waitRecvNum;
        }

        public int getWaitSendNum() {
            return waitSendNum;
        }

        public void setWaitSendNum(int waitSendNum) {
            this.waitSendNum = waitSendNum;
        }
    }
}
