package com.database.bean;

/**
 * Adds no members, so it behaves exactly as MeetingMsg under another type.
 */
public class ProjectMeetingMsg extends MeetingMsg {
}
