package com.galvonex.im.group.event;

/**
 * Robots of a group were saved; chat rows redraw their robot avatars and names.
 */
public class RobotChangedEvent {
}
