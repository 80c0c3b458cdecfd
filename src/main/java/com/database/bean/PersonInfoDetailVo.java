/*
 * Read-only view of a person record: an error code and message, a nested PersonBean with profile
 * fields, and separate image lists and counts. There are no setters, so each field keeps its Java
 * default (0, false or null) unless something sets it reflectively. Callers must therefore handle
 * null lists and a null person.
 */
package com.database.bean;

import java.util.List;

public class PersonInfoDetailVo {
    private List<BookImgBean> bookImg;
    /**
     * This count is held apart from bookImg's size, and nothing here ties the two together, so
     * they can disagree.
     */
    private int bookImgLength;
    private String defaultImg;
    private int errcode;
    private String errmsg;
    /**
     * footCount is likewise independent of footlist.size().
     */
    private int footCount;
    private List<String> footlist;
    private List<String> imgPathList;
    private PersonBean person;

    public List<BookImgBean> getBookImg() {
        return bookImg;
    }

    public int getBookImgLength() {
        return bookImgLength;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getFootCount() {
        return footCount;
    }

    public List<String> getFootlist() {
        return footlist;
    }

    public List<String> getImgPathList() {
        return imgPathList;
    }

    public PersonBean getPerson() {
        return person;
    }

    /**
     * Entry type for bookImg, holding only a thumbnail path.
     */
    public static class BookImgBean {
        private String thumbnailPath;

        public String getThumbnailPath() {
            return thumbnailPath;
        }
    }

    public static class PersonBean {
        /**
         * Held as text rather than a number, so callers that need arithmetic must parse it and
         * cope with null.
         */
        private String bookReviewCount;
        private String designInfo;
        private String footComment;
        private String photoPath;
        private String ringthemeNumber;
        private String schoolId;
        private String schoolName;
        private String userName;
        /**
         * A primitive int, so an absent value reads as 0 rather than null.
         */
        private int vermicelliCount;
        /**
         * These three flags default to false when absent, and isSex returns the raw boolean with
         * no further mapping.
         */
        private boolean friend;
        private boolean initator;
        private boolean sex;

        public String getBookReviewCount() {
            return bookReviewCount;
        }

        public String getDesignInfo() {
            return designInfo;
        }

        public String getFootComment() {
            return footComment;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public String getRingthemeNumber() {
            return ringthemeNumber;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getUserName() {
            return userName;
        }

        public int getVermicelliCount() {
            return vermicelliCount;
        }

        public boolean isFriend() {
            return friend;
        }

        public boolean isInitator() {
            return initator;
        }

        public boolean isSex() {
            return sex;
        }
    }
}
