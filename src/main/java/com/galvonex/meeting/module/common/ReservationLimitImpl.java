package com.galvonex.meeting.module.common;

import android.app.Activity;

import com.galvonex.meeting.common.provider.ReservationLimiter;
import com.galvonex.meeting.reservation.ui.ReservationLimitDialog;

/**
 * Asks the user to confirm before a large reservation goes ahead.
 */
public class ReservationLimitImpl implements ReservationLimiter {
    @Override
    public void checkLimit(Activity activity, int count, LimitCallback callback) {
        // A count above 50 shows the dialog and answers !written once it is confirmed. For
        // example, 51 opens the dialog, while 50 or less answers false at once without any UI.
        if (count > 50) {
            new ReservationLimitDialog(activity, new ReservationLimitDialog.OnLimitConfirmListener() {
                @Override
                public void onConfirm(boolean written) {
                    callback.onResult(!written);
                }
            }).show();
        } else {
            callback.onResult(false);
        }
    }
}
