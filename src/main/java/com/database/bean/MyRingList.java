/*
 * Holds a response made of an errcode and a ringThemeList of entries, each a ringId, theme, image
 * and createTime string.
 */
package com.database.bean;

import java.util.List;

public class MyRingList {
    private int errcode;
    private List<RingThemeListEntity> ringThemeList;

    public int getErrcode() {
        return errcode;
    }

    public List<RingThemeListEntity> getRingThemeList() {
        return ringThemeList;
    }

    public static class RingThemeListEntity {
        /**
         * createTime is a String here, so it can't be used as a number without parsing.
         */
        private String createTime;
        private String image;
        private String ringId;
        private String theme;

        public String getCreateTime() {
            return createTime;
        }

        public String getImage() {
            return image;
        }

        public String getRingId() {
            return ringId;
        }

        public String getTheme() {
            return theme;
        }
    }
}
