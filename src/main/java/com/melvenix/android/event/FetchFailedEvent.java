package com.melvenix.android.event;

/**
 * Loading messages from the server failed.
 */
public class FetchFailedEvent {
}
