package com.galvonex.digitus.fingerprintidentify;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.galvonex.digitus.fingerprintidentify.base.BaseFingerprint;

/**
 * Fingerprint check with the device sensor: enabled when the device has a sensor and enrolled
 * fingers; a check allows the given number of tries.
 */
public class FingerprintIdentify {

    private final FingerprintManagerCompat manager;
    private final BaseFingerprint.ExceptionListener exceptionListener;
    private CancellationSignal cancellationSignal;

    public FingerprintIdentify(Context context, BaseFingerprint.ExceptionListener exceptionListener) {
        this.manager = FingerprintManagerCompat.from(context);
        this.exceptionListener = exceptionListener;
    }

    public boolean isFingerprintEnable() {
        try {
            return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (RuntimeException e) {
            exceptionListener.onCatchException(e);
            return false;
        }
    }

    public void startIdentify(final int maxTimes, final BaseFingerprint.IdentifyListener listener) {
        cancellationSignal = new CancellationSignal();
        final int[] tries = new int[1];
        try {
            manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    tries[0]++;
                    if (tries[0] >= maxTimes) {
                        cancelIdentify();
                        listener.onFailed(false);
                    } else {
                        listener.onNotMatch(maxTimes - tries[0]);
                    }
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    listener.onFailed(errMsgId == 7 || errMsgId == 9);
                }
            }, null);
        } catch (RuntimeException e) {
            exceptionListener.onCatchException(e);
            listener.onStartFailed();
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
