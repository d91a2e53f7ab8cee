package com.galvonex.assistant.net.model;

/**
 * The assistant's session: the robot the user talks to and its greeting. Parsed by Gson.
 */
public class SRobotUserModel {
    private String sessionId;
    private String robotName;
    private String robotPhotoUrl;
    private String welcome;

    public String getSessionId() {
        return sessionId;
    }

    public String getRobotName() {
        return robotName;
    }

    public String getRobotPhotoUrl() {
        return robotPhotoUrl;
    }

    public String getWelcome() {
        return welcome;
    }
}
