/*
 * Holds an error code and a list of banner entries, each an action URI and a photo link, read
 * through getters only.
 */
package com.database.bean;

import java.util.List;

public class BannerInfo {
    private List<DataEntity> data;
    private int errcode;

    public List<DataEntity> getData() {
        return data;
    }

    public int getErrcode() {
        return errcode;
    }

    public static class DataEntity {
        private String actionUri;
        private String linkPhoto;

        public String getActionUri() {
            return actionUri;
        }

        public String getLinkPhoto() {
            return linkPhoto;
        }
    }
}
