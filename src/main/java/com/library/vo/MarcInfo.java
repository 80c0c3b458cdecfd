/*
 * A plain bean with a getter and setter for each of six string fields of one catalogue record:
 * title, url, edition, callNo, subject and classNo. Nothing is checked or derived, and every field
 * stays null until set. BookDetailVO holds one of these beside its items.
 */
package com.library.vo;

public class MarcInfo {
    private String title;
    private String url;
    private String edition;
    /**
     * Stored apart from Item's callNo; no code keeps the two equal.
     */
    private String callNo;
    private String subject;
    private String classNo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getCallNo() {
        return callNo;
    }

    public void setCallNo(String callNo) {
        this.callNo = callNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getClassNo() {
        return classNo;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }
}
