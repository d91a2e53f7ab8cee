package com.galvonex.meeting.live.busi.ing.callback;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the phone's auto-rotate setting for a screen; each switchObserver call starts or stops
 * watching, and starting also reports the current setting.
 */
public abstract class RotationObserver extends ContentObserver {

    private final Activity activity;
    private boolean observing;

    public RotationObserver(Activity activity) {
        super(new Handler(Looper.getMainLooper()));
        this.activity = activity;
    }

    public abstract void onAutoRotateChanged(boolean autoRotateEnabled);

    public void switchObserver() {
        if (observing) {
            activity.getContentResolver().unregisterContentObserver(this);
        } else {
            activity.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
            onChange(false);
        }
        observing = !observing;
    }

    @Override
    public void onChange(boolean selfChange) {
        onAutoRotateChanged(Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }
}
