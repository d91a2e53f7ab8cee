package com.melvenix.android.event;

/**
 * The work status of people changed.
 */
public class UserWorkStatusEvent {
}
