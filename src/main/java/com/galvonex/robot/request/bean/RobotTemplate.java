package com.galvonex.robot.request.bean;

/**
 * What a robot made from a template lets its owner change: avatar, name, description.
 */
public class RobotTemplate {
    private final boolean robotHeadModifiable;
    private final boolean robotNameModifiable;
    private final boolean robotDescModifiable;

    public RobotTemplate(boolean robotHeadModifiable, boolean robotNameModifiable, boolean robotDescModifiable) {
        this.robotHeadModifiable = robotHeadModifiable;
        this.robotNameModifiable = robotNameModifiable;
        this.robotDescModifiable = robotDescModifiable;
    }

    public boolean isRobotHeadModifiable() {
        return robotHeadModifiable;
    }

    public boolean isRobotNameModifiable() {
        return robotNameModifiable;
    }

    public boolean isRobotDescModifiable() {
        return robotDescModifiable;
    }
}
