/*
 * Response holder with errcode, errmsg and a list of ListBean rows, each placing one book at a
 * latitude and longitude and naming it by title, authors, photo and two ids. All fields are
 * getter-only and keep their defaults until filled from outside.
 */
package com.database.bean;

import java.util.List;

public class DriftingNearBookListVo {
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

    public static class ListBean {
        private String authors;
        private int currPersonNum;
        private String driftDetailId;
        private String driftId;
        /**
         * Primitive doubles, so a row with no coordinates reads as 0.0, 0.0, which is a real
         * point; nothing here marks the position as missing.
         */
        private double latitude;
        private double longitude;
        private String photoPath;
        private String title;

        public String getAuthors() {
            return authors;
        }

        public int getCurrPersonNum() {
            return currPersonNum;
        }

        public String getDriftDetailId() {
            return driftDetailId;
        }

        public String getDriftId() {
            return driftId;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public String getTitle() {
            return title;
        }
    }
}
