/*
 * Read-only response for a comment list, with the error code and message at top level and the
 * entries wrapped one level down inside DataEntity. Reaching the entries takes
 * getData().getList(). Either step can return null, because nothing here initialises these fields.
 */
package com.database.bean;

import java.util.List;

public class RingComment {
    private DataEntity data;
    /**
     * Note the casing errCode, which differs from errcode in several sibling classes; any
     * name-based mapping must use this exact spelling.
     */
    private int errCode;
    private String errMsg;

    public DataEntity getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public static class DataEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private String content;
            /**
             * A raw long; turning it into a displayed time is left to callers.
             */
            private long createTime;
            private String id;
            private List<String> imageList;
            private String noteId;
            /**
             * num is held as text, not as a number.
             */
            private String num;
            private String personId;
            private String personName;
            private String personPhotoPath;
            private String voice;
            /**
             * A primitive int, so an absent value means 0, while voice itself is a String and may
             * be null.
             */
            private int voiceLength;

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getId() {
                return id;
            }

            public List<String> getImageList() {
                return imageList;
            }

            public String getNoteId() {
                return noteId;
            }

            public String getNum() {
                return num;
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

            public String getVoice() {
                return voice;
            }

            public int getVoiceLength() {
                return voiceLength;
            }
        }
    }
}
