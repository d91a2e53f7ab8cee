package com.galvonex.telephone_rec;

/**
 * Notes when the user last started a phone call from the app, so the call that follows can be
 * told apart from incoming ones.
 */
public class CallHelper {

    private static volatile long lastDialTime;

    public static void onDial() {
        lastDialTime = System.currentTimeMillis();
    }
}
