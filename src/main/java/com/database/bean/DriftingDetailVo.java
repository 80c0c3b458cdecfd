/*
 * Three-level response holder: the envelope (errcode, errmsg) holds a DataBean. That DataBean
 * pairs a DetailBean, which describes one item through text, images, a voice clip, counts, an ISBN
 * and two status flags, with a JoinPersonBean that lists participants' photo paths plus a count.
 * Everything is getter-only with no setters or constructors, so fields keep Java defaults until
 * filled from outside, and data, detail, joinPerson or list can each be null.
 */
package com.database.bean;

import java.util.List;

public class DriftingDetailVo {
    private DataBean data;
    private int errcode;
    private String errmsg;

    public DataBean getData() {
        return data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public static class DataBean {
        private DetailBean detail;
        private JoinPersonBean joinPerson;

        public DetailBean getDetail() {
            return detail;
        }

        public JoinPersonBean getJoinPerson() {
            return joinPerson;
        }

        public static class DetailBean {
            private String content;
            private long createDatetime;
            /**
             * currPersonNum, dayNum, personNum and voiceLength are primitive ints, so absent
             * values read as 0; nothing here checks currPersonNum against personNum.
             */
            private int currPersonNum;
            private int dayNum;
            private String hasPersonId;
            private String hasPersonName;
            private List<String> imgs;
            private String isbn;
            private int personNum;
            private String photoPath;
            private String title;
            private int voiceLength;
            private String voicePath;
            /**
             * Booleans default to false, so an absent borrowStatus or driftStatus can't be told
             * apart from an explicit false.
             */
            private boolean borrowStatus;
            private boolean driftStatus;

            public String getContent() {
                return content;
            }

            public long getCreateDatetime() {
                return createDatetime;
            }

            public int getCurrPersonNum() {
                return currPersonNum;
            }

            public int getDayNum() {
                return dayNum;
            }

            public String getHasPersonId() {
                return hasPersonId;
            }

            public String getHasPersonName() {
                return hasPersonName;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public String getIsbn() {
                return isbn;
            }

            public int getPersonNum() {
                return personNum;
            }

            public String getPhotoPath() {
                return photoPath;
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

            public boolean isBorrowStatus() {
                return borrowStatus;
            }

            public boolean isDriftStatus() {
                return driftStatus;
            }
        }

        public static class JoinPersonBean {
            /**
             * count is a String kept apart from list; nothing here keeps it consistent with
             * list.size(), and it must be parsed before numeric use.
             */
            private String count;
            private List<ListBean> list;

            public String getCount() {
                return count;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String photoPath;

                public String getPhotoPath() {
                    return photoPath;
                }
            }
        }
    }
}
