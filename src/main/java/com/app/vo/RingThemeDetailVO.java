package com.app.vo;

public class RingThemeDetailVO {
    private int errcode;
    private RingThemeEntity ringTheme;

    public int getErrcode() {
        return errcode;
    }

    public RingThemeEntity getRingTheme() {
        return ringTheme;
    }

    public static class RingThemeEntity {
        private String theme;
        private String introduce;
        private String image;
        private String typeCode;
        private String ringThemeType;
        private String tags;

        public String getTheme() {
            return theme;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getImage() {
            return image;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getRingThemeType() {
            return ringThemeType;
        }

        public String getTags() {
            return tags;
        }
    }
}
