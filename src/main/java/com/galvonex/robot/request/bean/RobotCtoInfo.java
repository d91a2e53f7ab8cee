package com.galvonex.robot.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * JSON body of the group robot requests; each request fills only the fields its endpoint needs.
 */
public class RobotCtoInfo implements IProguardKeeper {
    private String groupId;
    private String robotId;
    private List<String> robotIds;
    private String robotName;
    private String robotImg;
    private String robotDesc;
    private Integer bizType;
    private Integer status;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public void setRobotIds(List<String> robotIds) {
        this.robotIds = robotIds;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public void setRobotImg(String robotImg) {
        this.robotImg = robotImg;
    }

    public void setRobotDesc(String robotDesc) {
        this.robotDesc = robotDesc;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
