/*
 * LitePal DataSupport record of a meeting message, with a meetingId, title, brief description,
 * user name and releaseTime, plus a userid field that has no accessors.
 */
package com.database.bean;

import org.litepal.crud.DataSupport;

public class MeetingMsg extends DataSupport {
    private String userid;
    private String briefDescription;
    private String meetingId;
    /**
     * A primitive long, so an unset releaseTime reads as 0.
     */
    private long releaseTime;
    private String title;
    private String userName;

    public String getBriefDescription() {
        return briefDescription;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }
}
