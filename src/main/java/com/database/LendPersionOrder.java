/*
 * Carries a response made of an error code and a list of persons, each with an id, a name, a photo
 * path, a relation text, a status text, a creation time as a long, and a latitude and longitude.
 * The outer fields have getters only; of the person's fields, only the relation and the
 * coordinates can be changed after loading.
 */
package com.database;

import java.util.List;

public class LendPersionOrder {
    private int errcode;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String parentRalation;
        private String personId;
        private String photoPath;
        private long createDatetime;
        private String currStatusText;
        private double latitude;
        /**
         * Latitude and longitude default to 0.0 when not filled, which is a real point, so a zero
         * cannot be told apart from a missing value.
         */
        private double longitude;
        private String personName;

        public String getParentRalation() {
            return parentRalation;
        }

        public void setParentRalation(String parentRalation) {
            this.parentRalation = parentRalation;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public long getCreateDatetime() {
            return createDatetime;
        }

        public String getCurrStatusText() {
            return currStatusText;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getPersonName() {
            return personName;
        }
    }
}
