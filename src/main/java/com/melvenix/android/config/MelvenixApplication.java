package com.melvenix.android.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The app's Application: holds the application context and the activity in front.
 */
public class MelvenixApplication extends Application {
    private static MelvenixApplication instance;

    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MelvenixApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * True while one of the app's activities is resumed.
     */
    public static boolean isForeground() {
        return instance != null && instance.currentActivity != null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
