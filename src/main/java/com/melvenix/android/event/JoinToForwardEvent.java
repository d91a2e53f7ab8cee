package com.melvenix.android.event;

/**
 * Starts choosing messages to forward in the open chat.
 */
public class JoinToForwardEvent {
}
