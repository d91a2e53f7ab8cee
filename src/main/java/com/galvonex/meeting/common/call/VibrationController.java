/*
 * Starts and stops the call alert. startRing turns the meeting mute setting on and begins a
 * repeating vibration, and stopRing reverses both. The ringing flag makes repeated startRing calls
 * do nothing until stopRing runs.
 */
package com.galvonex.meeting.common.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;

import com.galvonex.meeting.common.provider.MeetingApi;

class VibrationController {

    private Vibrator vibrator;
    private boolean ringing = false;

    VibrationController(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @SuppressLint("MissingPermission")
    void startRing() {
        if (ringing) {
            return;
        }

        try {
            MeetingApi.getInstance().getMuteSetting().setMute(true);

            if (vibrator.hasVibrator()) {
                // The pattern alternates 200 ms off and 200 ms on, and repeat index 1 loops from
                // the second entry until cancel.
                long[] pattern = new long[]{200, 200, 200, 200, 200, 200};
                vibrator.vibrate(pattern, 1);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            // Marks ringing even when the start threw, so a failed start is not retried before
            // stopRing.
            ringing = true;
        }
    }

    @SuppressLint("MissingPermission")
    void stopRing() {
        try {
            // Has no ringing check, so it unmutes and cancels on every call, including each pause
            // from stopTimers.
            MeetingApi.getInstance().getMuteSetting().setMute(false);

            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            ringing = false;
        }
    }
}
