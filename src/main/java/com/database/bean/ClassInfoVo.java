/*
 * Holds a list of people, each with a person id, user name, real name, photo path and school, all
 * with getters and setters.
 */
package com.database.bean;

import java.util.List;

public class ClassInfoVo {
    /**
     * Returned and stored by reference, so callers share the same list.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * Has the same five fields as ClassInfo but no firstLetter or userid and no DataSupport
     * parent, so copying into ClassInfo needs those set separately.
     */
    public static class ListEntity {
        private String personId;
        private String userName;
        private String realName;
        private String photoPath;
        private String schoolName;

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }
    }
}
