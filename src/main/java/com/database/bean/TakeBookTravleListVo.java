package com.database.bean;

import java.util.List;

public class TakeBookTravleListVo {
    private int errcode;
    private String errmsg;
    private List<FootCommentListBean> footCommentList;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<FootCommentListBean> getFootCommentList() {
        return footCommentList;
    }

    public static class FootCommentListBean {
        private String content;
        private String createTime;
        private String driftDetailId;
        private String driftId;
        private String id;
        private String imgPath;
        private String personId;
        private String personImgPath;
        private String personName;
        private String title;
        private int voiceLength;
        private String voicePath;

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDriftDetailId() {
            return driftDetailId;
        }

        public String getDriftId() {
            return driftId;
        }

        public String getId() {
            return id;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getPersonId() {
            return personId;
        }

        public String getPersonImgPath() {
            return personImgPath;
        }

        public String getPersonName() {
            return personName;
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
    }
}
