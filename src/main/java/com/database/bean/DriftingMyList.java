/*
 * Response holder for a list of ListBean records. Each record combines book data, share plan
 * numbers, a status code and display name, uploader and holder ids, an optional BookRecommendBean,
 * and a list of RalationVO entries with a person id, photo and parentRalation. All members are
 * getter-only, so values come only from outside and otherwise default to 0, false or null.
 */
package com.database.bean;

import java.util.List;

public class DriftingMyList {
    private int errcode;
    private String errmsg;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long createTime;
        private String bookName;
        /**
         * bookStatus and bookStatusName are independent Strings; neither is derived from the other
         * here, so they can disagree.
         */
        private String bookStatus;
        private String bookStatusName;
        private String driftDetailId;
        private List<RalationVO> ralationVO;
        private String shareRecordId;
        private String bookId;
        private String content;
        private String hasPersonId;
        private String uploaderId;
        private String authors;
        private BookRecommendBean bookRecommend;
        /**
         * id, bookId, driftDetailId and shareRecordId are separate identifiers; none is computed
         * from another, and any of them may be null.
         */
        private String id;
        /**
         * Primitive ints, so a missing plan duration or number reads as 0.
         */
        private int planShareDuration;
        private int planShareNumber;
        private String thumbnailPath;
        private String uploaderName;
        /**
         * Defaults to false when absent.
         */
        private boolean shareClose;

        public long getCreateTime() {
            return createTime;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookStatus() {
            return bookStatus;
        }

        public String getBookStatusName() {
            return bookStatusName;
        }

        public String getDriftDetailId() {
            return driftDetailId;
        }

        public List<RalationVO> getRalationVO() {
            return ralationVO;
        }

        public String getShareRecordId() {
            return shareRecordId;
        }

        public String getBookId() {
            return bookId;
        }

        public String getContent() {
            return content;
        }

        public String getHasPersonId() {
            return hasPersonId;
        }

        public String getUploaderId() {
            return uploaderId;
        }

        public String getAuthors() {
            return authors;
        }

        public BookRecommendBean getBookRecommend() {
            return bookRecommend;
        }

        public String getId() {
            return id;
        }

        public int getPlanShareDuration() {
            return planShareDuration;
        }

        public int getPlanShareNumber() {
            return planShareNumber;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public String getUploaderName() {
            return uploaderName;
        }

        public boolean isShareClose() {
            return shareClose;
        }

        /**
         * bookRecommend may be null; when present, imgs may also be null, and checkRecommend
         * defaults to false.
         */
        public static class BookRecommendBean {
            private String content;
            private List<String> imgs;
            private boolean checkRecommend;

            public String getContent() {
                return content;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public boolean isCheckRecommend() {
                return checkRecommend;
            }
        }

        public static class RalationVO {
            private String parentRalation;
            private String personId;
            private String personPhoto;

            public String getParentRalation() {
                return parentRalation;
            }

            public String getPersonId() {
                return personId;
            }

            public String getPersonPhoto() {
                return personPhoto;
            }
        }
    }
}
