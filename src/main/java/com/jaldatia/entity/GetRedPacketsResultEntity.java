/*
 * Holds a red packet result: myAmt, the sent bag typed as BookReviewDetailEntity.RedBag, and the
 * list of receivers with their names, photos and amounts. Because it reuses that nested type,
 * changes to RedBag change this object's shape too. The amounts are Strings, so summing
 * receivedList means parsing each redBagAmt; with BigDecimal, "0.50" plus "1.20" gives exactly
 * 1.70.
 */
package com.jaldatia.entity;

import java.util.List;

public class GetRedPacketsResultEntity {
    private String myAmt;
    private BookReviewDetailEntity.RedBag sendRedBag;
    private List<RedPacketsReceiver> receivedList;

    public String getMyAmt() {
        return myAmt;
    }

    public void setMyAmt(String myAmt) {
        this.myAmt = myAmt;
    }

    public BookReviewDetailEntity.RedBag getSendRedBag() {
        return sendRedBag;
    }

    public void setSendRedBag(BookReviewDetailEntity.RedBag sendRedBag) {
        this.sendRedBag = sendRedBag;
    }

    public List<RedPacketsReceiver> getReceivedList() {
        return receivedList;
    }

    public void setReceivedList(List<RedPacketsReceiver> receivedList) {
        this.receivedList = receivedList;
    }

    /**
     * Static, so receiver entries can be built without a result instance. receivedList is null
     * until set, and its setter keeps the given list without copying it.
     */
    public static class RedPacketsReceiver {
        private String userName;
        private String photoPath;
        private String redBagAmt;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public String getRedBagAmt() {
            return redBagAmt;
        }

        public void setRedBagAmt(String redBagAmt) {
            this.redBagAmt = redBagAmt;
        }
    }
}
