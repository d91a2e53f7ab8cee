/*
 * Shows a draggable floating ball with a running timer while a voice meeting is active, and
 * reopens the meeting screen when the ball is tapped. One shared instance does the work. show
 * checks the meeting state and the overlay permission, builds the view in initView and adds it to
 * the WindowManager. onTouch then handles dragging, tap detection and the snap-to-edge animation.
 * The position is saved to settings after each snap, so the next show starts where the ball last
 * rested, and dismiss drops the shared instance so a later getInstance builds a fresh one.
 */
package com.galvonex.meeting.audio.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.config.AppConfig;
import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.foreground.ForegroundChecker;
import com.galvonex.meeting.common.helper.MeetingScheduler;

public class AudioStateManager implements View.OnTouchListener {
    private static final String TAG = "c";
    /**
     * dismiss clears this, so the first getInstance after a dismiss creates a new manager with a
     * freshly read screen size.
     */
    private static AudioStateManager instance;
    private boolean isShowing;
    private final int screenWidth;
    private final int screenHeight;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;
    private TimerTextView timerView;
    private ImageView voiceIcon;
    private WindowManager windowManager;
    private XVoiceGroup voiceGroup;
    /**
     * When set through the three-argument show, this skips checkPermission, and it keeps its value
     * for later calls on the same instance.
     */
    private boolean forceShow = false;
    private int iconWidth;
    private AudioStateManager() {
        screenWidth = CollectionUtils2.ScreenUtils.getScreenSize()[0];
        screenHeight = CollectionUtils2.ScreenUtils.getScreenSize()[1];
    }

    public static synchronized AudioStateManager getInstance() {
        if (instance == null) {
            instance = new AudioStateManager();
        }
        return instance;
    }

    private void openVoiceActivity() {
        if (ForegroundChecker.isForegroundOrAllowed()) {
            // Turns the timer's elapsed seconds into milliseconds for the meeting screen; for
            // example, 75 s becomes 75000.
            voiceGroup.duration = 1000L * timerView.getDurationSec();
            AgoraVoiceActivity.start(AppConfig.getApplication(), voiceGroup);
        } else {
            ToastUtils.show(AppConfig.getApplication(), R.string.meeting_permission_background_open);
        }
    }

    /**
     * Returns false only when the platform is at M or later and the overlay permission is missing,
     * after opening the settings page for this package; otherwise returns true.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(AppConfig.getApplication())) {
                ToastUtils.show(AppConfig.getApplication(), R.string.corefoundation_no_system_overlay_permission);
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppConfig.getApplication().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppConfig.getApplication().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        // On one manufacturer a reminder toast is shown once, and the saved flag stops it on later
        // calls; this does not change the result.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && HybridSupport.getLongValue("VOICE_TIP_FLOAT_BALL", 0L) == 0L) {
            ToastUtils.show(AppConfig.getApplication(), R.string.corefoundation_open_system_overlay_permission);
            HybridSupport.putLongValue("VOICE_TIP_FLOAT_BALL", 1L);

        }
        return true;

    }

    /**
     * Each call inflates a new ball and builds new layout parameters, so every show starts from a
     * view that is not yet attached.
     */
    private void initView() {
        isShowing = false;
        windowManager = (WindowManager) AppConfig.getApplication().getSystemService(Context.WINDOW_SERVICE);
        floatView = View.inflate(AppConfig.getApplication(), R.layout.voice_meeting_tip, null);
        timerView = (TimerTextView) floatView.findViewById(R.id.voice_meeting_tv);
        voiceIcon = (ImageView) floatView.findViewById(R.id.voice_meeting_im);
        int type;
        // Picks a window type the running platform accepts: application overlay from O, system
        // alert from M, toast below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        );
        // Restores the last saved position. With none saved, x starts at the screen width and y a
        // quarter of the way down, for example 480 on a 1920-pixel-high screen.
        layoutParams.x = HybridSupport.getIntValue("VOICE_TIP_INIT_POSX", screenWidth);
        layoutParams.y = HybridSupport.getIntValue("VOICE_TIP_INIT_POSY", screenHeight / 4);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The icon is not laid out yet, so it is measured with unspecified specs to learn its
        // natural width.
        voiceIcon.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        iconWidth = voiceIcon.getMeasuredWidth();
    }

    private void animateToEdge(int lastX) {
        final ValueAnimator animator = new ValueAnimator();
        animator.setDuration(300);
        // Snaps to the nearer side by comparing the icon centre with the screen middle. On a
        // 1080-wide screen with a 120-wide icon, x = 300 gives a centre of 360 < 540 and ends at
        // 8, while x = 600 gives 660 and ends at 1080 - 120 - 8 = 952.
        animator.setIntValues(lastX, screenWidth / 2 > iconWidth / 2 + lastX ? 8 : screenWidth - iconWidth - 8);
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    AppLog.logDebug(TAG,"onAnimationUpdate: ");
                    // dismiss may run mid-animation and null these fields, after which updates
                    // stop; failures from the window update are caught and logged.
                    if (windowManager != null && floatView != null) {
                        AppLog.logDebug(TAG,"onAnimationUpdate: update");
                        layoutParams.x = (Integer) animation.getAnimatedValue();
                        windowManager.updateViewLayout(floatView, layoutParams);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    AppLog.logDebug(TAG,"onAnimationUpdate: exception " + e.getMessage());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Saves the resting position so the next initView restores it.
                HybridSupport.putIntValue("VOICE_TIP_INIT_POSX", layoutParams.x);
                HybridSupport.putIntValue("VOICE_TIP_INIT_POSY", layoutParams.y);

            }
        });
        animator.start();
    }

    /**
     * The down position and time decide whether a gesture was a tap, and the last raw position
     * gives each move its delta.
     */
    private float downRawY;
    private float downRawX;
    private float lastRawX;
    private float lastRawY;
    private long downTime;

    private void moveBy(float distX, float distY) {
        if (floatView == null || layoutParams == null) {
            return;
        }
        // Compound assignment truncates the float distance into the int coordinates.
        layoutParams.x += distX;
        layoutParams.y += distY;
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    public void show(XVoiceGroup voiceInfo, long startTimeMills){
        // The call is ignored while the ball is showing, for a null group, or when the status is
        // not 1.
        if (isShowing) {
            return;
        }

        if(voiceInfo == null){
            return;
        }

        if (1 != voiceInfo.status)
            return;

        voiceGroup = voiceInfo;

        try {
            initView();
            // The view is attached, the timer started and the listener set only when forceShow is
            // set or the permission passes. An exception leaves isShowing false.
            if (forceShow || checkPermission()) {
                windowManager.addView(floatView, layoutParams);
                timerView.startTimer(startTimeMills);
                floatView.setOnTouchListener(this);
                isShowing = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void show(XVoiceGroup voiceInfo, long startTimeMills , boolean forceShow) {
        this.forceShow = forceShow;
        show(voiceInfo, startTimeMills);
    }

    public void hide() {
        dismiss(false);
    }

    /**
     * With isClear, the scheduler's room is cleared first. The view is removed only if it was
     * added, while isShowing and the shared instance are reset in every case.
     */
    public void dismiss(boolean isClear) {

        if (isClear) {
            MeetingScheduler.getInstance().clearRoom();
        }
        if (isShowing && windowManager != null && floatView != null) {
            floatView.setOnTouchListener(null);
            windowManager.removeView(floatView);
            floatView = null;
            windowManager = null;
            timerView.stopTimer();
        }
        isShowing = false;
        instance = null;
    }

    private long lastClickTime;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                voiceIcon.setImageResource(R.drawable.voice_float_ball_press);
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy((event.getRawX() - lastRawX), (event.getRawY() - lastRawY));
                break;
            case MotionEvent.ACTION_UP:
                // A tap means release within 1000 ms after moving less than 5 pixels on both axes;
                // anything else counts as a drag and snaps to an edge.
                if (System.currentTimeMillis() - downTime < 1000 && Math.abs(downRawX - event.getRawX()) < 5 && Math.abs(downRawY - event.getRawY()) < 5) {
                    // A tap within 3000 ms of the previous tap does not reopen the screen.
                    // lastClickTime is updated on every tap, so repeated quick taps keep extending
                    // that wait.
                    if(System.currentTimeMillis() - lastClickTime > 3000){
                        openVoiceActivity();
                    }
                    lastClickTime = System.currentTimeMillis();
                } else {
                    animateToEdge(layoutParams.x);
                }
                voiceIcon.setImageResource(R.drawable.voice_float_ball);
                break;
            default:
                break;
        }
        // This is updated after every event, including the down, so the first move is measured
        // from the press point.
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        // Consuming every event lets the overlay receive the whole gesture.
        return true;
    }

}
