package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 考勤组设置
 */
public class SignGroupSetupInfo implements Serializable {
    public String groupId;
    public String setup;
}
