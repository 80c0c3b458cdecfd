/*
 * Carries one page of a collection listing: a status code and message, paging counters and a list
 * of ListEntity rows, each row holding one book's title, authors, thumbnail, ISBN, upload and
 * status fields. Both the outer class and ListEntity implement Serializable, and ListEntity is
 * static, so rows hold no hidden link to an outer object. The numeric fields are wrapper types, so
 * any value not supplied reads back as null rather than 0, and callers must check for null before
 * unboxing it.
 */
package com.app.vo;

import java.io.Serializable;
import java.util.List;

/**
 * @package com.app.vo
 * 我的收藏列表
 */
public class BookCollectionListVo implements Serializable {

    /**
     * errcode : 200
     * errmsg : success
     * pageNow : 1
     * pageSize : 1
     * count : 7
     * totalPage : 7
     */
    private Integer errcode;
    private String errmsg;
    /**
     * Held by reference: getList returns this same list, so adding or removing rows through it
     * changes this object. It is null until setList is called.
     */
    private List<ListEntity> list;
    private Integer pageNow;
    private Integer pageSize;
    private Integer count;
    /**
     * Not computed here. In the sample, count 7 with pageSize 1 gives 7 pages, matching ceil(count
     * / pageSize), but the class accepts any value and never checks that relation.
     */
    private Integer totalPage;

    public void setErrcode(Integer errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public void setPageNow(Integer pageNow) {
        this.pageNow = pageNow;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public Integer getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public Integer getPageNow() {
        return pageNow;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public static class ListEntity implements Serializable {
        /**
         * title : 追问的艺术
         * bookId : 5665f929b3cfe50ddf8c18d0
         * authors : [奥]路德维希·维特根斯坦
         * collectionType : ANSD
         */
        private Long collectionTime;
        private String title;
        private String bookId;
        private String authors;
        private String thumbnailUrl;
        private String collectionType;
        /**
         * Primitive boolean, so a row that never had it set reads false, the same as an explicit
         * false.
         */
        private boolean textbook;
        private String iSBN;
        /**
         * Also defaults to false. It is not part of the sample row, so it changes only where code
         * calls setIschoose.
         */
        private boolean ischoose;
        private String uploaderId;
        private String uploaderUserName;

        private String bookStatus;

        public String getBookStatus() {
            return bookStatus;
        }

        public void setBookStatus(String bookStatus) {
            this.bookStatus = bookStatus;
        }

        public String getUploaderId() {
            return uploaderId;
        }

        public void setUploaderId(String uploaderId) {
            this.uploaderId = uploaderId;
        }

        public String getUploaderUserName() {
            return uploaderUserName;
        }

        public void setUploaderUserName(String uploaderUserName) {
            this.uploaderUserName = uploaderUserName;
        }


        public String getCollectionType() {
            return collectionType;
        }

        public void setCollectionType(String collectionType) {
            this.collectionType = collectionType;
        }

        public boolean isTextbook() {
            return textbook;
        }

        public void setTextbook(boolean textbook) {
            this.textbook = textbook;
        }

        public String getiSBN() {
            return iSBN;
        }

        public void setiSBN(String iSBN) {
            this.iSBN = iSBN;
        }

        public boolean ischoose() {
            return ischoose;
        }

        public void setIschoose(boolean ischoose) {
            this.ischoose = ischoose;
        }

        /**
         * Takes a Long, so a missing time stays null. This class sets no unit for the value.
         */
        public void setCollectionTime(Long collectionTime) {
            this.collectionTime = collectionTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setAuthors(String authors) {
            this.authors = authors;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public Long getCollectionTime() {
            return collectionTime;
        }

        public String getTitle() {
            return title;
        }

        public String getBookId() {
            return bookId;
        }

        public String getAuthors() {
            return authors;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }
    }
}
