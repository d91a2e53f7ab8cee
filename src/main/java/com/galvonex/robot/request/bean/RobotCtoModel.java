package com.galvonex.robot.request.bean;

/** TODO core */
public class RobotCtoModel {
}
