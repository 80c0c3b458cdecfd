/*
 * Holds one page of drifting-pool entries with an error code and message, a total count, the page
 * size and the current page. Each ListBean describes one book: title, authors, publisher data,
 * holder, day and person counts, photos, a voice recommendation with its length, and status flags.
 * Both classes are Serializable, so a page can go through Java serialization whole.
 */
package com.database.bean;

import java.io.Serializable;
import java.util.List;

public class DriftingPoolListVo implements Serializable {

    private int errcode;
    /**
     * Unlike the other paged responses, this class has no totalPage field, so the page count
     * follows only from count and pageSize. For example, count 45 with pageSize 20 spans 3 pages,
     * the last holding 5.
     */
    private int count;
    private String errmsg;
    private int pageSize;
    private int pageNow;
    /**
     * Null until setList is called. getList returns this same list, so changes made through it
     * alter this page.
     */
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, and it must stay Serializable because the outer list is serialized along with
     * the page.
     */
    public static class ListBean implements Serializable {
        private String title;//书名
        private String driftId;//图书Id
        /**
         * dayNum is a primitive int, so an unset value reads 0 and cannot be told apart from zero
         * days held.
         */
        private int dayNum;//持有天数
        private String content;//发布时内容
        /**
         * The creation time is a plain long with no unit or conversion here.
         */
        private long createDatetime;//创建日期
        /**
         * 持有人Id
         */
        private String hasPersonId;
        /**
         * 当前滯留人数，如果为1，表示新的，本月新增的
         */
        private int currPersonNum;
        /**
         * 持有人名字
         */
        private String hasPersonName;
        /**
         * 持有人头像
         */
        private String imgPath;
        /**
         * 滯留人 / 借阅人数
         */
        private int personNum;
        /**
         * photoPath is a separate field from imgPath, which its comment gives as the holder's
         * avatar, and from the imgs list further down.
         */
        private String photoPath;
        private String authors;
        /**
         * 推荐语
         */
        private String voicePath;
        /**
         * voiceLength is an int with no unit stated here. It reads 0 when unset, which a caller
         * cannot tell apart from a zero-length recording.
         */
        private int voiceLength;
        /**
         * checkRecommend is a primitive boolean that reads false when unset; isCheckRecommend and
         * setCheckRecommend resolve to the property checkRecommend.
         */
        private boolean checkRecommend;
        private String publishing;
        /**
         * publishYear is kept as text, so no numeric check or range applies to it.
         */
        private String publishYear;
        /**
         * bookActiveStatus is a raw int code that this class gives no meaning to; it reads 0 when
         * unset.
         */
        private int bookActiveStatus;

        /**
         * DriftDetailId
         */
        private String driftDetailId;

        public int getBookActiveStatus() {
            return bookActiveStatus;
        }

        public void setBookActiveStatus(int bookActiveStatus) {
            this.bookActiveStatus = bookActiveStatus;
        }

        public String getPublishing() {
            return publishing;
        }

        public void setPublishing(String publishing) {
            this.publishing = publishing;
        }

        public String getPublishYear() {
            return publishYear;
        }

        public void setPublishYear(String publishYear) {
            this.publishYear = publishYear;
        }


        public String getVoicePath() {
            return voicePath;
        }

        public void setVoicePath(String voicePath) {
            this.voicePath = voicePath;
        }

        public int getVoiceLength() {
            return voiceLength;
        }

        public void setVoiceLength(int voiceLength) {
            this.voiceLength = voiceLength;
        }

        public String getPhotoPath() {
            return photoPath;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        public String getAuthors() {
            return authors;
        }

        public void setAuthors(String authors) {
            this.authors = authors;
        }

        public boolean isCheckRecommend() {
            return checkRecommend;
        }

        public void setCheckRecommend(boolean checkRecommend) {
            this.checkRecommend = checkRecommend;
        }

        /**
         * imgs is declared among the accessors but is an ordinary field like the rest. It stays
         * null until setImgs is called, and getImgs returns this same list.
         */
        private List<String> imgs;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(long createDatetime) {
            this.createDatetime = createDatetime;
        }

        public int getCurrPersonNum() {
            return currPersonNum;
        }

        public void setCurrPersonNum(int currPersonNum) {
            this.currPersonNum = currPersonNum;
        }

        public int getDayNum() {
            return dayNum;
        }

        public void setDayNum(int dayNum) {
            this.dayNum = dayNum;
        }

        public String getDriftDetailId() {
            return driftDetailId;
        }

        public void setDriftDetailId(String driftDetailId) {
            this.driftDetailId = driftDetailId;
        }

        public String getDriftId() {
            return driftId;
        }

        public void setDriftId(String driftId) {
            this.driftId = driftId;
        }

        public String getHasPersonId() {
            return hasPersonId;
        }

        public void setHasPersonId(String hasPersonId) {
            this.hasPersonId = hasPersonId;
        }

        public String getHasPersonName() {
            return hasPersonName;
        }

        public void setHasPersonName(String hasPersonName) {
            this.hasPersonName = hasPersonName;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public int getPersonNum() {
            return personNum;
        }

        public void setPersonNum(int personNum) {
            this.personNum = personNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }
    }
}
