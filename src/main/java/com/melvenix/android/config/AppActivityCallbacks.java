/*
 * Follows activity lifecycle events to keep current-activity references up to date and, for
 * MelveNixFragmentActivity screens only, to drive screenshot sending and the gesture lock. A
 * resume registers a new ScreenShotCallback and the matching pause unregisters it, so the single
 * screenShotListener field holds at most the resumed screen's listener. Stops write
 * Session.lockCountdown and may start GestureLockTimer, and the next resume reads that countdown
 * to decide whether to open UnlockGesturePasswordActivity.
 */
package com.melvenix.android.config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.GestureLockTimer;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.utils.ActivityStateTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the current activity, hooks screenshot sharing and shows the gesture lock for
 * MelveNixFragmentActivity screens.
 */
public class AppActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    private ScreenShotCallback screenShotListener;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Three holders record the resumed activity, but a pause clears only the application's
        // reference.
        MelvenixApplication.getInstance().setCurrentActivity(activity);

        CollectionUtils2.setTopActivity(activity);

        ActivityStateTracker.getInstance().onActivityResumed(activity);

        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            // 监听截屏
            screenShotListener = new ScreenShotCallback(activity);
            ScreenShotModel.getInstance().register(screenShotListener);

            // Cancelling first stops any countdown started when the app went to the background,
            // once one of these screens is visible again.
            GestureLockTimer.cancel();
            // The unlock screen is excluded so it does not start another copy of itself. The lock
            // is shown when the countdown is at or above GestureLockTimer.timeout, or at zero or
            // below. The initial 300001 locks on the first resume if timeout is at most that. The
            // value 200, written when a stop leaves the app in the foreground, does not lock
            // whenever timeout is above 200.
            if (!UnlockGesturePasswordActivity.class.isInstance(activity) &&
                    HybridSupport.isGestureLockEnabled() &&
                    (Session.lockCountdown >= GestureLockTimer.timeout || Session.lockCountdown <= 0)) {
                activity.startActivity(new Intent(activity, UnlockGesturePasswordActivity.class));
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityStateTracker.getInstance().onActivityPaused(activity);


        // The reference is cleared only if it still points at this activity, so a reference set by
        // another activity's resume is kept.
        if (activity == MelvenixApplication.getInstance().getCurrentActivity()) {
            MelvenixApplication.getInstance().setCurrentActivity(null);
        }

        if (MelveNixFragmentActivity.class.isInstance(activity)) {

            EContactApplication.onAppPaused();

            if (screenShotListener != null) {
                ScreenShotModel.getInstance().unregister(screenShotListener);
                screenShotListener.setActivity(null);
                screenShotListener = null;
            }

        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (MelveNixFragmentActivity.class.isInstance(activity)) {

            // In the background the countdown is set one below timeout and the timer is restarted
            // from that value; in the foreground the fixed 200 is written instead.
            if (!AppUtils.isAppOnForeground(activity)) {
                Session.lockCountdown = GestureLockTimer.timeout - 1;
                GestureLockTimer.cancel();
                GestureLockTimer.start(Session.lockCountdown);
            } else {
                Session.lockCountdown = 200;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            MelvenixApplication.getInstance().getListenerManager().removeListener(this);
        }

    }

    static class ScreenShotCallback implements ScreenShotModel.ScreenShotListener {
        private Activity mActivity;

        public ScreenShotCallback(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void onScreenShot(String path) {
            // With sharing off the screenshot is ignored; otherwise its path is sent as a one-item
            // file list.
            if (DefaultLogo.isScreenShotShareEnabled()) {
                List<Object> light = new ArrayList<>();
                light.add(path);
                MessageModel.getInstance().sendFiles(light, false, true, null);
            }
        }

        public void setActivity(Activity mActivity) {
            this.mActivity = mActivity;
        }

    }
}
