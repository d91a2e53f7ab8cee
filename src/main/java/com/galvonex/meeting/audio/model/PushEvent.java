/*
 * Parses one push entry keyed by a prefixed string into either a person or a meeting change. A key
 * starting with "person_" yields type 0, the person id taken from the key, and a PersonInfo parsed
 * from the value. A key starting with "meeting_" yields type 1 and a MeetingInfo. Any other or
 * null key leaves type 0 with every info field null, so callers should check the info before using
 * it.
 */
package com.galvonex.meeting.audio.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushEvent {
    private MeetingInfo meetingInfo;
    private int eventType;
    private PersonInfo personInfo;
    private String personId;

    public PushEvent(final String eventKey, final String eventValue) {
        if (eventKey != null && eventKey.startsWith("person_")) {
            this.eventType = 0;
            this.personInfo = PushEvent.PersonInfo.parsePersonInfo(eventValue);
            // The id is whatever follows the prefix, e.g. "person_42" gives "42".
            this.personId = eventKey.substring("person_".length());
        } else if (eventKey != null && eventKey.startsWith("meeting_")) {
            this.eventType = 1;
            this.meetingInfo = PushEvent.MeetingInfo.parseMeetingInfo(eventValue);
        }
    }

    public static boolean isDeleteAction(String status) {
        // Case-insensitive, so "DEL" also matches; null returns false.
        if ("del".equalsIgnoreCase(status)) {
            return true;
        }
        return false;
    }

    public String getPersonId() {
        return personId;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public int getType() {
        return eventType;
    }

    /**
     * Person part of a push: the sender and a numeric status.
     */
    public static class PersonInfo {
        @Expose
        @SerializedName("sendBy")
        private String sendBy;
        @Expose
        @SerializedName("personStatus")
        private int personStatus;

        public PersonInfo(String sendBy, int personStatus){
            this.sendBy = sendBy;
            this.personStatus = personStatus;
        }

        public static PersonInfo parsePersonInfo(String json) {
            PersonInfo personInfo;
            try {
                // Plain Gson is used here, so the @Expose marks do not limit which fields are
                // read.
                personInfo = new Gson().fromJson(json, PersonInfo.class);
            } catch (Exception e) {
                // 数据错误时使用默认值
                personInfo = new PersonInfo(null, 1);
                e.printStackTrace();
            }
            return personInfo;
        }

        public int getPersonStatus() {
            return personStatus;
        }

        public String toJson(){
            return new Gson().toJson(this);
        }
    }

    /**
     * Meeting part of a push: the sender and a numeric meeting type.
     */
    public static class MeetingInfo {
        @Expose
        @SerializedName("sendBy")
        private String sendBy;
        @Expose
        @SerializedName("meetingType")
        private int meetingType;

        public MeetingInfo(final String sendBy, final int meetingType) {
            this.sendBy = sendBy;
            this.meetingType = meetingType;
        }

        public static MeetingInfo parseMeetingInfo(String json) {
            MeetingInfo meetingInfo;
            try {
                meetingInfo = new Gson().fromJson(json, MeetingInfo.class);
            } catch (Exception e) {
                // 数据错误时使用默认值
                meetingInfo = new MeetingInfo(null, 2);
                e.printStackTrace();
            }
            return meetingInfo;
        }

        public int getMeetingType() {
            return meetingType;
        }

        public String toJson(){
            return new Gson().toJson(this);
        }
    }
}
