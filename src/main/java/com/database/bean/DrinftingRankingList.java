/*
 * Response holder pairing an errcode with a list of person entries (id, name, image path); the
 * list keeps whatever order it was filled in, and nothing here sorts it.
 */
package com.database.bean;

import java.util.List;

public class DrinftingRankingList {
    private int errcode;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String imgPath;
        private String personId;
        private String personName;

        public String getImgPath() {
            return imgPath;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }
    }
}
