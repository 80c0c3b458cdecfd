/*
 * Read-only holder for a result code and a list of ListBean entries, each with an id, a name, and
 * an image name and path. With no setters, every field keeps its Java default unless something
 * fills it reflectively.
 */
package com.database.bean;

import java.util.List;

public class OrgRankingList {
    private int errcode;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String bookOrgId;
        private String bookOrgName;
        private String imgName;
        private String imgPath;

        public String getBookOrgId() {
            return bookOrgId;
        }

        public String getBookOrgName() {
            return bookOrgName;
        }

        public String getImgName() {
            return imgName;
        }

        public String getImgPath() {
            return imgPath;
        }
    }
}
