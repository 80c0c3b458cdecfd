/*
 * Carries the detail of one record. footComment holds the content, book, person, place, image and
 * voice data, and footDiggList lists people, each with an image path. footDiggLength is a separate
 * String, so nothing here ties it to footDiggList.size(). errcode and errmsg sit at the top level.
 */
package com.database.bean;

import java.util.List;

public class BookTravleDetailVo {
    private int errcode;
    private String errmsg;
    private FootCommentBean footComment;
    /**
     * A String, not an int; comparing it with the list size needs Integer.parseInt, which throws
     * NumberFormatException on null or non-digit text.
     */
    private String footDiggLength;
    private List<FootDiggListBean> footDiggList;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public FootCommentBean getFootComment() {
        return footComment;
    }

    public String getFootDiggLength() {
        return footDiggLength;
    }

    public List<FootDiggListBean> getFootDiggList() {
        return footDiggList;
    }

    public static class FootCommentBean {
        private String bookId;
        private String content;
        /**
         * Primitive long, so an unset time reads 0.
         */
        private long createTime;
        private String driftDetailId;
        private String driftId;
        private String imgPath;
        private String isbn;
        private String personId;
        private String personName;
        private String personPhotoPath;
        private String positionName;
        private String sharedId;
        private String title;
        /**
         * Primitive int, so an unset clip length reads 0 while voicePath stays null.
         */
        private int voiceLength;
        private String voicePath;
        /**
         * Read through isDigg; it is primitive, so when it is never set it is false.
         */
        private boolean digg;

        public String getBookId() {
            return bookId;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDriftDetailId() {
            return driftDetailId;
        }

        public String getDriftId() {
            return driftId;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonName() {
            return personName;
        }

        public String getPersonPhotoPath() {
            return personPhotoPath;
        }

        public String getPositionName() {
            return positionName;
        }

        public String getSharedId() {
            return sharedId;
        }

        public String getTitle() {
            return title;
        }

        public int getVoiceLength() {
            return voiceLength;
        }

        public String getVoicePath() {
            return voicePath;
        }

        public boolean isDigg() {
            return digg;
        }
    }

    /**
     * Only personImgPath has a getter; detailId, id and personId can be set but not read back
     * through any method in this class.
     */
    public static class FootDiggListBean {
        private String personImgPath;
        private String detailId;
        private String id;
        private String personId;

        public String getPersonImgPath() {
            return personImgPath;
        }

        public void setPersonImgPath(String personImgPath) {
            this.personImgPath = personImgPath;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }
    }
}
