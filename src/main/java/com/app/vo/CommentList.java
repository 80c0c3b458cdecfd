/*
 * A read-only comment entry: user name, user path, text, and the time it was added, which is kept
 * as a string, not a number.
 */
package com.app.vo;

public class CommentList {
    private String username;
    private String userPath;
    private String content;
    private String addTime;

    public String getUsername() {
        return username;
    }

    public String getUserPath() {
        return userPath;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }
}
