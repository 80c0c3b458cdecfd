/*
 * Read-only response holder: an envelope with errcode and errmsg wraps one DetailBean, which holds
 * a list of DetailsBean entries, each describing one book by author, name, ISBN and thumbnail. No
 * class here has a setter or constructor, so every field keeps its Java default (0 or null) until
 * filled from outside. Callers should check detail and details for null before walking them.
 */
package com.database.bean;

import java.util.List;

public class DonateBookDetailVo {
    private DetailBean detail;
    private int errcode;
    private String errmsg;

    public DetailBean getDetail() {
        return detail;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public static class DetailBean {
        /**
         * Held as a primitive long, so a missing value reads as 0 rather than null.
         */
        private long createTime;
        private List<DetailsBean> details;
        private String remark;
        private String userName;
        private String userPhotoPath;

        public long getCreateTime() {
            return createTime;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        public String getRemark() {
            return remark;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhotoPath() {
            return userPhotoPath;
        }

        public static class DetailsBean {
            private String author;
            private String bookName;
            private String ISBN;
            private String thumbnailPath;

            public String getAuthor() {
                return author;
            }

            public String getBookName() {
                return bookName;
            }

            public String getISBN() {
                return ISBN;
            }

            public String getThumbnailPath() {
                return thumbnailPath;
            }
        }
    }
}
