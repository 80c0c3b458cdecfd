/*
 * Holds a response whose data wraps a list of ring entries, each holding image, photoPath, ringId
 * and theme strings. Every level has both getters and setters, so callers can build or change a
 * HotRing as well as read one.
 */
package com.database.bean;

import java.util.List;

public class HotRing {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * getList returns the stored list itself rather than a copy, so a caller's changes to that
     * list show in this object.
     */
    public static class DataBean {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        /**
         * image and photoPath are separate fields, so setting one leaves the other unchanged.
         */
        public static class ListEntity {
            private String image;
            private String photoPath;
            private String ringId;
            private String theme;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getPhotoPath() {
                return photoPath;
            }

            public void setPhotoPath(String photoPath) {
                this.photoPath = photoPath;
            }

            public String getRingId() {
                return ringId;
            }

            public void setRingId(String ringId) {
                this.ringId = ringId;
            }

            public String getTheme() {
                return theme;
            }

            public void setTheme(String theme) {
                this.theme = theme;
            }
        }
    }
}
