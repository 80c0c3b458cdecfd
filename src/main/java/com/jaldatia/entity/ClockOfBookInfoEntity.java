/*
 * Serializable holder for one book's clock-in setup: the book's identity and cover, a date range,
 * several counts, a selected theme, and the list of circles under it. The nested GroupCircle is
 * Serializable as well, which Java serialization requires because writing this object also writes
 * each circle in ringThemeList. Neither class declares serialVersionUID. The runtime therefore
 * derives one from the class shape, and any field change makes instances serialized earlier
 * unreadable.
 */
package com.jaldatia.entity;

import java.io.Serializable;
import java.util.List;

public class ClockOfBookInfoEntity implements Serializable{

    /**
     * clockId : 2
     * bookIsbn : 9787040303557
     * myClockCnt : 0
     * myModifyDate : 2017-12-31 15:26
     * ringThemeList : [{"clockId":"2","clockPersonCnt":"2","ringthemeId":"1","ringthemeImg":"使用时语音分享，任务结束才能查看组员分享;","ringthemeNum":"1","ringthemeTheme":"使用时语音分享，任务结束才能查看组员分享"},{"clockId":"2","clockPersonCnt":"1","ringthemeId":"2","ringthemeImg":"12345678910","ringthemeNum":"2","ringthemeTheme":"12345678910"},{"clockId":"2","clockPersonCnt":"2","ringthemeId":"4","ringthemeImg":"hhhhhhhhhhhhhh","ringthemeNum":"4","ringthemeTheme":"hhhhhhhhhhhhhh"},{"clockId":"2","clockPersonCnt":"1","ringthemeId":"6","ringthemeImg":"groupO2O/group/MeetingImg/1512632760033.jpg","ringthemeNum":"6","ringthemeTheme":"测试签到圈"}]
     * bookThumbnailPath : upload/resource/book/11033/1452754424641.jpg
     * bookTitle : 微积分
     * bookAuthors : 安德森
     * clockPersonCnt : 10
     * startDate : 2017-12-26
     * endDate : 2017-12-30
     * clockCnt : 0
     * ringthemeId : 1
     * ringthemeTheme : 使用时语音分享，任务结束才能查看组员分享
     */

    private String clockId;
    private String bookIsbn;
    /**
     * The counts in this class (myClockCnt, clockPersonCnt and clockCnt) are all strings. Parse
     * them before doing arithmetic, and expect a NumberFormatException on null or non-digit text.
     */
    private String myClockCnt;
    /**
     * myModifyDate carries hours and minutes in the sample, while startDate and endDate carry only
     * a day, so each needs its own parse pattern.
     */
    private String myModifyDate;
    private String bookThumbnailPath;
    private String bookTitle;
    private String bookAuthors;
    private String clockPersonCnt;
    private String startDate;
    private String endDate;
    private String clockCnt;
    /**
     * In the sample, the top-level ringthemeId and ringthemeTheme repeat the values of one entry
     * in ringThemeList. Nothing in this class keeps the two in step when either is changed.
     */
    private String ringthemeId;
    private String ringthemeTheme;
    /**
     * The list key is spelled ringThemeList with a capital T, while the scalar fields use
     * ringtheme. Keep each spelling if fields are matched to keys by name. The list is null until
     * set.
     */
    private List<GroupCircle> ringThemeList;

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId =clockId;
    }

    public String getBookIsbn() {
        return bookIsbn;
    }

    public void setBookIsbn(String bookIsbn) {
        this.bookIsbn = bookIsbn;
    }

    public String getMyClockCnt() {
        return myClockCnt;
    }

    public void setMyClockCnt(String myClockCnt) {
        this.myClockCnt = myClockCnt;
    }

    public String getMyModifyDate() {
        return myModifyDate;
    }

    public void setMyModifyDate(String myModifyDate) {
        this.myModifyDate = myModifyDate;
    }

    public List<GroupCircle> getRingThemeList() {
        return ringThemeList;
    }

    public void setRingThemeList(List<GroupCircle> ringThemeList) {
        this.ringThemeList = ringThemeList;
    }

    public String getBookThumbnailPath() {
        return bookThumbnailPath;
    }

    public void setBookThumbnailPath(String bookThumbnailPath) {
        this.bookThumbnailPath = bookThumbnailPath;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookAuthors() {
        return bookAuthors;
    }

    public void setBookAuthors(String bookAuthors) {
        this.bookAuthors = bookAuthors;
    }

    public String getClockPersonCnt() {
        return clockPersonCnt;
    }

    public void setClockPersonCnt(String clockPersonCnt) {
        this.clockPersonCnt = clockPersonCnt;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getClockCnt() {
        return clockCnt;
    }

    public void setClockCnt(String clockCnt) {
        this.clockCnt = clockCnt;
    }

    public String getRingthemeId() {
        return ringthemeId;
    }

    public void setRingthemeId(String ringthemeId) {
        this.ringthemeId = ringthemeId;
    }

    public String getRingthemeTheme() {
        return ringthemeTheme;
    }

    public void setRingthemeTheme(String ringthemeTheme) {
        this.ringthemeTheme = ringthemeTheme;
    }

    /**
     * One circle under the clock: its clock id, head count, id, number, image value and theme
     * text. In the sample, its clockId matches the outer clockId for every entry.
     */
    public static class GroupCircle implements Serializable {
        /**
         * clockId : 2
         * clockPersonCnt : 2
         * ringthemeId : 1
         * ringthemeImg : 使用时语音分享，任务结束才能查看组员分享;
         * ringthemeNum : 1
         * ringthemeTheme : 使用时语音分享，任务结束才能查看组员分享
         */

        private String clockId;
        private String clockPersonCnt;
        private String ringthemeId;
        /**
         * In the sample, ringthemeImg holds either an upload path or the same free text as the
         * theme, so it cannot be assumed to be a loadable image path.
         */
        private String ringthemeImg;
        /**
         * ringthemeNum is a string and equals ringthemeId in the sample, but nothing here ties the
         * two together.
         */
        private String ringthemeNum;
        private String ringthemeTheme;

        public String getClockPersonCnt() {
            return clockPersonCnt;
        }

        public void setClockPersonCnt(String clockPersonCnt) {
            this.clockPersonCnt = clockPersonCnt;
        }

        public String getRingthemeId() {
            return ringthemeId;
        }

        public void setRingthemeId(String ringthemeId) {
            this.ringthemeId = ringthemeId;
        }

        public String getRingthemeImg() {
            return ringthemeImg;
        }

        public void setRingthemeImg(String ringthemeImg) {
            this.ringthemeImg = ringthemeImg;
        }

        public String getRingthemeNum() {
            return ringthemeNum;
        }

        public void setRingthemeNum(String ringthemeNum) {
            this.ringthemeNum = ringthemeNum;
        }

        public String getRingthemeTheme() {
            return ringthemeTheme;
        }

        public void setRingthemeTheme(String ringthemeTheme) {
            this.ringthemeTheme = ringthemeTheme;
        }

        public String getClockId() {
            return clockId;
        }

        public void setClockId(String clockId) {
            this.clockId = clockId;
        }
    }
}
