package com.melvenix.android.event;

/**
 * A link needs a newer app version.
 */
public class LowVersionEvent {
}
