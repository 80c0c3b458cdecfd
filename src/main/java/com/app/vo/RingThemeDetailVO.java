/*
 * A result wrapper with an int error code and one RingThemeEntity. The entity holds a theme text,
 * an introduction, an image, a numeric typeCode alongside a RingThemeType object, a list of tags
 * and a person id. Everything is read-only here. typeCode and errcode read 0 when unset, and every
 * object field reads null, including the tag list and the nested entity itself.
 */
package com.app.vo;

import com.database.bean.RingThemeType;

import java.util.List;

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
        private int typeCode;
        private RingThemeType ringThemeType;
        private List<String> tags;
        private String personId;

        public String getTheme() {
            return theme;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getImage() {
            return image;
        }

        public int getTypeCode() {
            return typeCode;
        }

        public RingThemeType getRingThemeType() {
            return ringThemeType;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getPersonId() {
            return personId;
        }
    }
}
