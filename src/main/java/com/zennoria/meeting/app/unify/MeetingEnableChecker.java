/*
 * Single-method hook, stored by MeetingFeatures, that reports whether meetings are enabled.
 */
package com.zennoria.meeting.app.unify;

public interface MeetingEnableChecker {

    boolean isEnable();
}
