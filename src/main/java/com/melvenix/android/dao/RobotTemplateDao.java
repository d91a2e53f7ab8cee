package com.melvenix.android.dao;

import com.galvonex.robot.request.bean.RobotTemplate;

/**
 * The robot templates: a custom robot (made by hand) may change everything, a robot from a fixed
 * template keeps its avatar and name.
 */
public class RobotTemplateDao {

    public static RobotTemplate getTemplate(boolean custom) {
        return custom ? new RobotTemplate(true, true, true) : new RobotTemplate(false, false, true);
    }
}
