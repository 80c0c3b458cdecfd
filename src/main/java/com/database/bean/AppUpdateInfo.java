/*
 * Holds a download link and a version text, read-only; it is Serializable, so it can travel in a
 * Bundle.
 */
package com.database.bean;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {
    private String downloadUrl;
    private String sysVer;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSysVer() {
        return sysVer;
    }
}
