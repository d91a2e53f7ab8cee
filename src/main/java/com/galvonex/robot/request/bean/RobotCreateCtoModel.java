package com.galvonex.robot.request.bean;

import com.galvonex.request.IProguardKeeper;

/**
 * Reply to creating a group robot: its id, its creator and the webhook that posts as it.
 */
public class RobotCreateCtoModel implements IProguardKeeper {
    private String robotId;
    private String createUserId;
    private String fullWebhook;

    public String getRobotId() {
        return robotId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getFullWebhook() {
        return fullWebhook;
    }
}
