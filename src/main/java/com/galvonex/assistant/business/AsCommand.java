package com.galvonex.assistant.business;

/**
 * Commands the assistant sends to its server without the user tapping anything.
 */
public final class AsCommand {
    /** Nothing was said or tapped for a while. */
    public static final String IDLE = "IDLE";
}
