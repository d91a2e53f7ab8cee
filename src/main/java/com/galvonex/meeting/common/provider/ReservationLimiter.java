package com.galvonex.meeting.common.provider;

import android.app.Activity;

/**
 * Asks the user to confirm a reservation for many people.
 */
public interface ReservationLimiter {

    interface LimitCallback {
        void onResult(boolean limited);
    }

    void checkLimit(Activity activity, int count, LimitCallback callback);
}
