package com.melvenix.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melvenix.android.data.AutoAnswerData;

/**
 * Picks up the first call that rings while auto answer is on (Android 8 and later, with the
 * answer-calls permission).
 */
public class AutoAnswerListener extends PhoneStateListener {

    private final Context context;

    public AutoAnswerListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state != TelephonyManager.CALL_STATE_RINGING || AutoAnswerData.isAnswered()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                telecomManager.acceptRingingCall();
                AutoAnswerData.setAnswered(true);
            }
        }
    }
}
