/*
 * A read-only record of one meeting: id, title and content, a user name and person id, the hold
 * time, the registered and arrived counts, the current status, the specMetId and ringThemeId
 * references, and the listed people. The counts and hold time are boxed, so each is null when
 * unset, and callers must check before unboxing or doing arithmetic.
 */
package com.app.vo;

import java.util.List;

public class Meeting {
    private String id;
    private String title;
    private String content;
    private String userName;
    private String personId;
    private Long holdTime;
    /**
     * regNumber and arrNumber are independent; nothing here keeps arrNumber at or below regNumber.
     */
    private Integer regNumber;
    private Integer arrNumber;
    private String curMeetingStatus;
    private String specMetId;
    private String ringThemeId;
    /**
     * getArrPerson returns this list itself, so changes made through it show up in this Meeting.
     */
    private List<ArrPersonEntity> arrPerson;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getPersonId() {
        return personId;
    }

    public Long getHoldTime() {
        return holdTime;
    }

    public Integer getRegNumber() {
        return regNumber;
    }

    public Integer getArrNumber() {
        return arrNumber;
    }

    public String getCurMeetingStatus() {
        return curMeetingStatus;
    }

    public String getSpecMetId() {
        return specMetId;
    }

    public String getRingThemeId() {
        return ringThemeId;
    }

    public List<ArrPersonEntity> getArrPerson() {
        return arrPerson;
    }

    /**
     * One listed person: user name, real name and that person's own meeting status, which is
     * separate from the meeting's curMeetingStatus.
     */
    public static class ArrPersonEntity {
        private String userName;
        private String realName;
        private String meetingStatus;

        public String getUserName() {
            return userName;
        }

        public String getRealName() {
            return realName;
        }

        public String getMeetingStatus() {
            return meetingStatus;
        }
    }
}
