/*
 * Mutable holder of an errcode plus one DataBean with text, image paths and a voice path and
 * length. Every field has a getter and setter, so the holder can be read as received or assembled
 * field by field in code.
 */
package com.database.bean;

import java.util.List;

public class DriftingTuiJianVo {
    private DataBean data;
    private int errcode;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public static class DataBean {
        private String content;
        private List<String> imgs;
        private int voiceLength;
        private String voicePath;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getImgs() {
            return imgs;
        }

        /**
         * Keeps the caller's list reference rather than copying it, so later changes to that list
         * show up through getImgs.
         */
        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public int getVoiceLength() {
            return voiceLength;
        }

        /**
         * No range check: zero, negative or any other int is stored as given.
         */
        public void setVoiceLength(int voiceLength) {
            this.voiceLength = voiceLength;
        }

        public String getVoicePath() {
            return voicePath;
        }

        public void setVoicePath(String voicePath) {
            this.voicePath = voicePath;
        }
    }
}
