/*
 * Carries an upgrade notice: sysVer, a download address and fixDescripe, all strings with plain
 * accessors; nothing here parses or compares versions.
 */
package com.jaldatia.entity;

public class AppUpgradeInfoEntity {
    /**
     * sysVer is text, so comparing versions means parsing it first.
     */
    private String sysVer;
    private String downloadUrl;
    private String fixDescripe;

    public String getSysVer() {
        return sysVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFixDescripe() {
        return fixDescripe;
    }

    public void setFixDescripe(String fixDescripe) {
        this.fixDescripe = fixDescripe;
    }
}
