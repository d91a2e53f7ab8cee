package com.galvonex.digitus.fingerprintidentify.base;

/**
 * Listeners of a fingerprint check.
 */
public abstract class BaseFingerprint {

    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }

    public interface IdentifyListener {
        void onSucceed();

        /** A finger that is not enrolled; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** The check ended without success (too many tries or a sensor error). */
        void onFailed(boolean isDeviceLocked);

        /** The sensor could not be started. */
        void onStartFailed();
    }
}
