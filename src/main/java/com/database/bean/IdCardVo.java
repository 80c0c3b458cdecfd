/*
 * Holds a response made of an errcode and a list of card entries, each carrying names, school
 * details, photo paths and two flags. No code in these classes assigns a field, so values come
 * only from whatever fills them reflectively; otherwise they stay null, 0 or false.
 */
package com.database.bean;

import java.util.List;

public class IdCardVo {
    private int errcode;
    private List<ListEntity> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * authentication and sex are primitive booleans, so a missing value reads as false and can't
     * be told apart from a real false.
     */
    public static class ListEntity {
        private boolean authentication;
        private String cardTypeName;
        private String code;
        private String college;
        private String department;
        private String realName;
        private String schoolName;
        private String schoolPhonePath;
        private String userPhotoPath;
        private boolean sex;

        public boolean getAuthentication() {
            return authentication;
        }

        public String getCardTypeName() {
            return cardTypeName;
        }

        public String getCode() {
            return code;
        }

        public String getCollege() {
            return college;
        }

        public String getDepartment() {
            return department;
        }

        public String getRealName() {
            return realName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSchoolPhonePath() {
            return schoolPhonePath;
        }

        public String getUserPhotoPath() {
            return userPhotoPath;
        }

        public boolean isSex() {
            return sex;
        }
    }
}
