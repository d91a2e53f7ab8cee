package com.galvonex.robot.setting;

/** TODO core */
public class RobotSettingActivity {
}
