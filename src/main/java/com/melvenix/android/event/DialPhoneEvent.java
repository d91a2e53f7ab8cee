package com.melvenix.android.event;

import android.app.Activity;

/**
 * Asks for a phone number to be dialed from the given screen.
 */
public class DialPhoneEvent {
    public final String phone;
    public final Activity activity;

    public DialPhoneEvent(String phone, Activity activity) {
        this.phone = phone;
        this.activity = activity;
    }
}
