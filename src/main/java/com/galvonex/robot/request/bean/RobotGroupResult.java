package com.galvonex.robot.request.bean;

import com.galvonex.request.IProguardKeeper;

/**
 * Reply of a robot endpoint called by URL for a group (RobotRequestApi.requestWithUrl).
 */
public class RobotGroupResult implements IProguardKeeper {
}
