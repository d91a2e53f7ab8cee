package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 考勤组
 */
public class SignGroupInfo implements Serializable {
    private String groupId;
    private String groupName;
    private String groupType;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }
}
