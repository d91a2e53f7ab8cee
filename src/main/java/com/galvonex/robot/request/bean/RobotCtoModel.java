package com.galvonex.robot.request.bean;

import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;
import com.melvenix.android.util.UrlUtils;

/**
 * A group robot as the server returns it and the robot store keeps it. status 1 is enabled;
 * softDel 1 marks a deleted robot.
 */
public class RobotCtoModel implements IProguardKeeper {

    private static final long serialVersionUID = 1L;

    public String robotId;
    public String robotName;
    public String robotImg;
    public String robotDesc;
    public String groupId;
    public String createUserId;
    public String fullWebhook;
    public int bizType;
    public int softDel;
    public int status;
    public int type;

    /**
     * The URL of a robot image: a full URL as it is, a file id as the server's download URL.
     */
    public static String formatRealImgUrl(String robotImg) {
        if (TextUtils.isEmpty(robotImg) || robotImg.startsWith("http")) {
            return robotImg;
        }
        return UrlUtils.buildUrl("docrest/file/downloadfile/" + robotImg);
    }

    public String getRobotId() {
        return robotId;
    }

    public String getRobotName() {
        return robotName;
    }

    public String getRobotImg() {
        return robotImg;
    }

    public String getRobotDesc() {
        return robotDesc;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getFullWebhook() {
        return fullWebhook;
    }

    public boolean isEnable() {
        return status == 1;
    }
}
