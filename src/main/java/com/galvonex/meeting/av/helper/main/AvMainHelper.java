package com.galvonex.meeting.av.helper.main;

import android.app.Activity;

/**
 * Knows the running meeting screen, so the meeting can close it when it ends from elsewhere.
 */
public class AvMainHelper {

    private static AvMainHelper instance;

    private Activity mainActivity;

    public static synchronized AvMainHelper getInstance() {
        if (instance == null) {
            instance = new AvMainHelper();
        }
        return instance;
    }

    public void attach(Activity activity) {
        this.mainActivity = activity;
    }

    public void detach(Activity activity) {
        if (mainActivity == activity) {
            mainActivity = null;
        }
    }

    /**
     * Closes the meeting screen if it is still open.
     */
    public void destroy() {
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.finish();
        }
        mainActivity = null;
    }
}
