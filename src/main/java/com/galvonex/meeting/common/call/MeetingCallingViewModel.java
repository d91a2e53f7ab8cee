/*
 * Drives ringing and a 30-second call timeout for the calling screen, and tells the activity to
 * close through finishLiveData. onResume posts a delayed ring and a timeout on the main-thread
 * handler. Pause, ignore, timeout and any MeetingScheduler change stop them, and stopTimers
 * subtracts the time already spent so a resumed screen waits only for the remainder. The joining
 * flag decides whether the shared audio session is released when the screen closes.
 */
package com.galvonex.meeting.common.call;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.galvonex.media.AudioSessionManager;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.common.push.MeetingNotifier;

public class MeetingCallingViewModel extends AndroidViewModel {

    private class CallingStateListener implements MeetingScheduler.Listener {

        @Override
        public void onChanged() {
            stopTimers();
            finishLiveData.setValue(true);
            if (!joining) {
                AudioSessionManager.getInstance().release();
            }
        }
    }

    private class RingRunnable implements Runnable {

        @Override
        public void run() {
            vibrationController.startRing();
        }
    }

    /**
     * Closes the screen when the time runs out. The audio session is kept only if join was pressed.
     */
    private class TimeoutRunnable implements Runnable {

        @Override
        public void run() {
            stopTimers();
            finishLiveData.setValue(true);
            if (!joining) {
                AudioSessionManager.getInstance().release();
            }
        }
    }

    /**
     * ViewModelProviders keeps one instance per activity store, so the factory and its calling
     * object are used only when no instance exists yet.
     */
    static MeetingCallingViewModel create(FragmentActivity activity, IMeetingCalling calling) {
        return ViewModelProviders.of(activity,
                MeetingCallingViewModelFactory.of(activity.getApplication(), calling))
                .get(MeetingCallingViewModel.class);
    }

    private VibrationController vibrationController;

    private IMeetingCalling calling;

    private MutableLiveData<Boolean> finishLiveData = new MutableLiveData<>();

    private MeetingScheduler.Listener callingListener = new CallingStateListener();
    private Handler handler = new Handler();

    // 铃声启动安排runnable
    private Runnable ringRunnable = new RingRunnable();
    // 超时runnable
    private Runnable timeoutRunnable = new TimeoutRunnable();

    // 震铃超时时间
    private long timeoutMillis = 30 * 1000;

    // 铃声启动时间
    private long ringStartTime;
    /**
     * Set by join and cleared by ignore; false until one of them runs.
     */
    private boolean joining;

    /**
     * Registers the scheduler listener, which onCleared removes, and cancels the scheduler task
     * stored under this room's notification id.
     */
    MeetingCallingViewModel(@NonNull Application application, IMeetingCalling calling) {
        super(application);
        vibrationController = new VibrationController(application);
        this.calling = calling;
        MeetingScheduler.getInstance().addListener(callingListener);

        MeetingScheduler.getInstance()
                .cancelTask(MeetingNotifier.notificationId(calling.getYzjRoomId()));
    }

    private void stopTimers() {
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(ringRunnable);
        vibrationController.stopRing();

        // 保持剩余超时时间
        if (ringStartTime > 0) {
            timeoutMillis -= (System.currentTimeMillis() - ringStartTime);
            ringStartTime = 0;
        }
    }

    MutableLiveData<Boolean> getFinishLiveData() {
        return finishLiveData;
    }

    public void ignore() {
        joining = false;
        stopTimers();
        // Unlike the listener and timeout paths, ignore always releases the audio session.
        AudioSessionManager.getInstance().release();
        finishLiveData.setValue(true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MeetingScheduler.getInstance().removeListener(callingListener);
        // A null token removes every pending runnable and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
        stopTimers();
    }

    public void onResume() {
        // 请求音频焦点，暂停其它音频播放
        boolean focusGranted = AudioSessionManager.getInstance().requestFocus();
        // When focus is denied and music is playing, only the timeout is armed and there is no
        // ring or vibration. A null AudioManager or silent music falls through to the normal ring.
        if (!focusGranted) {
            AudioManager am = (AudioManager) getApplication()
                    .getSystemService(Context.AUDIO_SERVICE);
            // 如果音乐播放中，则不播放震动和铃声
            if (am != null && am.isMusicActive()) {
                ringStartTime = System.currentTimeMillis();
                handler.postDelayed(timeoutRunnable, timeoutMillis);
                return;
            }
        }
        ringStartTime = System.currentTimeMillis();
        // Vibration starts 500 ms after resume, while the timeout counts from resume itself.
        handler.postDelayed(ringRunnable, 500);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    public void join(FragmentActivity activity) {
        // Set before delegating, so a scheduler change fired during join keeps the audio session.
        joining = true;
        calling.join(activity);
    }
}
