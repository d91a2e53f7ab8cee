package com.galvonex.domain;

/**
 * What an external group knows of a member beyond the person: the member's team and work status.
 */
public class ExtendedUserInfo {
    public String teamName;
    public String workStatus;
}
