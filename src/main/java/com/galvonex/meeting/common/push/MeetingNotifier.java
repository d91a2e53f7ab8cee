/*
 * Turns meeting push payloads into incoming-call UI. onPushObject picks an event time, asks the
 * subclass hooks whether the payload is a call, and passes the call key to handleCallPush. That
 * method uses the shared MeetingScheduler to drop events it rejects. For an unmuted ring, it
 * resolves the caller and shows either the calling screen or a ringing notification. Any other
 * qualifying event marks the room as left and removes that notification. A ringing notification
 * also schedules a 60-second TimeoutTask under the same id, which replaces it with a timeout
 * notification.
 */
package com.galvonex.meeting.common.push;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.melvenix.android.ui.notification.NotificationFacade;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.config.AppConfig;
import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.helper.MeetingBannerLoader;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.provider.PersonService;
import com.galvonex.meeting.common.foreground.ForegroundChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import org.json.JSONObject;

public abstract class MeetingNotifier implements PushListener {

    /**
     * Tag for every debug log here, including those from the static TimeoutTask.
     */
    public static final String TAG = "a";

    @Override
    public final void onPushObject(JSONObject object, long receiveTime) {
        AppLog.logDebug(TAG, "push Object: " + object + "|" + receiveTime);

        long eventTime = 0;
        long pushTime = object.optLong("timestamp");
        // optLong gives 0 when timestamp is missing or not numeric. In that case the local receive
        // time is used, e.g. no timestamp with receiveTime 1500 gives eventTime 1500.
        if (pushTime > 0) {
            eventTime = pushTime;
        } else {
            eventTime = receiveTime;
        }

        // event is read two ways: "event": 3 gives type 3 and text "3", while a non-numeric text
        // gives type -1 and keeps the text.
        int eventType = object.optInt("event", -1);
        String eventText = object.optString("event");
        // Either the numeric hook or the text hook can accept the payload.
        if (isCallEvent(eventType, object) || shouldNotify(eventText, object)) {
            JSONObject callInfo = object;
            String callKey = callInfo.optString(getCallerKey());
            // A missing muteRing reads as false, so the call rings.
            boolean muteRing = callInfo.optBoolean("muteRing");
            // The event counts as a ring if either classifier says so.
            boolean isRing = isRingType(eventType) || isRingEventText(eventText);
            handleCallPush(callKey, isRing, muteRing, eventTime);
        }
    }

    protected boolean shouldNotify(String eventText, JSONObject object) {
        return false;
    }

    protected abstract boolean isCallEvent(int eventType, JSONObject object);

    protected abstract String getCallerKey();

    protected boolean isRingEventText(String eventText) {
        return false;
    }

    @Override
    public void onPushEvent(String messageID, boolean shouldPull) {
        AppLog.logDebug(TAG, "push push: " + messageID + "|" + shouldPull);
    }

    /**
     * The subscription below is not kept, which is why the lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    private void handleCallPush(String joinKey, boolean fromRing, boolean muteRing, long eventTime) {
        MeetingScheduler scheduler = MeetingScheduler.getInstance();
        // The scheduler decides whether an event for this key at this time may go ahead, and a
        // refused event does nothing, not even the banner refresh.
        if (!scheduler.allowLastFire(joinKey, eventTime)) {
            return;
        }

        MeetingBannerLoader.getInstance().refresh();

        // Only an unmuted ring reaches the calling UI. Muted rings and other events go to the else
        // branch, which ends the call.
        if (!muteRing && fromRing) {
            // Idle is checked here and again after each asynchronous step, because another call
            // may have started while the caller was being resolved or loaded.
            if (!scheduler.isIdle()) {
                return;
            }

            resolveUser(joinKey, new PushCallback() {
                @Override
                public void onSuccess(String caller) {
                    MeetingScheduler scheduler = MeetingScheduler.getInstance();
                    if (!scheduler.isIdle()) {
                        return;
                    }

                    // 自己给自己打的会议电话
                    if (Me.get().isCurrentMe(caller)) {
                        return;
                    }

                    MeetingApi.getInstance().getPersonService().loadPersonDetail(caller, new PersonService.PersonDetailCallback() {
                        @Override
                        public void onPersonLoaded(PersonDetail detail) {
                            if (!scheduler.isIdle()) {
                                return;
                            }

                            IMeetingCalling callData = createCalling(detail, joinKey);
                            // In the foreground the call opens directly. In the background it
                            // becomes a notification that opens the same screen.
                            if (ForegroundChecker.isForeground()) {
                                MeetingCallingActivity.start(AppConfig.getApplication(), callData);
                            } else {
                                showCallNotification(joinKey, callData);
                            }
                        }
                    });
                }
            });
        } else {
            // Switches to the main thread before the scheduler and notification are changed.
            Observable.just(joinKey)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String callKey) throws Exception {
                            MeetingScheduler.getInstance().onRoomLeft(callKey);
                            removeNotification(callKey);
                        }
                    });
        }
    }

    protected abstract void resolveUser(String joinKey, PushCallback callback);

    protected abstract IMeetingCalling createCalling(PersonDetail detail, String joinKey);

    protected abstract boolean isRingType(int eventType);

    /**
     * Builds the ringing notification. In the vibration pattern, the leading 0 means no delay,
     * then 30 values alternate 1000 ms on and 1000 ms off: 15 pulses over about 30 seconds. The
     * sound comes from the channel type.
     */
    private static NotificationCompat.Builder buildRingNotification(Context context, int notifyId, Intent intent,
                                                                    String content, NotifyChannelType channelType) {
        // notifyId is the request code, and FLAG_UPDATE_CURRENT refreshes the extras of an
        // existing PendingIntent for the same key.
        PendingIntent pi = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationFacade.getInstance().createBuilder(context, channelType);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_large_icon))
                .setSmallIcon(R.drawable.notify_small_icon)
                .setContentTitle(AndroidUtils.getString(R.string.app_name))
                .setContentText(content)
                .setTicker(content)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setVibrate(new long[]{0,
                        1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                        1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                        1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000})
                .setSound(channelType.getSoundUri())
                .setPriority(Notification.PRIORITY_HIGH);
        return builder;
    }

    /**
     * Same as the ring builder but without its vibration pattern or sound; the timeout
     * notification uses it.
     */
    private static NotificationCompat.Builder buildCallNotification(Context context, int notifyId, Intent intent,
                                                                    String content, NotifyChannelType channelType) {
        PendingIntent pi = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = NotificationFacade.getInstance().createBuilder(context, channelType);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_large_icon))
                .setSmallIcon(R.drawable.notify_small_icon)
                .setContentTitle(AndroidUtils.getString(R.string.app_name))
                .setContentText(content)
                .setTicker(content)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH);
        return builder;
    }

    private void showCallNotification(String joinKey, IMeetingCalling callData) {
        // The caller's name and the unit label from getUnitRes fill the text.
        String text = AndroidUtils.formatString(R.string.meeting_notification_call_content, callData.getName(), AndroidUtils.getString(getUnitRes()));

        Application application = AppConfig.getApplication();

        int notifyId = notificationId(joinKey);
        Intent intent = MeetingCallingActivity.createIntent(application, callData);
        NotifyChannelType channelType = NotifyChannelType.MEETING_RING;
        // The sound is set on the MEETING_RING constant itself, which buildRingNotification then
        // reads through getSoundUri.
        channelType.setSoundUri(MeetingApi.getInstance().getAppInfoProvider().getAppUri(application));
        Notification notification = buildRingNotification(application, notifyId, intent, text, channelType).build();
        NotificationFacade.getInstance().notify(channelType, notifyId, notification);

        // 开始计时
        String timeoutText = AndroidUtils.formatString(R.string.meeting_notification_timeout_content, callData.getName(), AndroidUtils.getString(getUnitRes()));
        // The timeout task is keyed by the notification id, so removeNotification can cancel it
        // with the same id. 60000 ms is 60 seconds.
        MeetingScheduler.getInstance().postTask(notifyId, new TimeoutTask(notifyId, timeoutText, intent), 60000L);
    }

    private void removeNotification(String joinKey) {
        AppLog.logDebug(TAG, "removeNotify: ");
        int notifyId = notificationId(joinKey);

        // The pending timeout is cancelled first, so it cannot post again over a call that has
        // already ended.
        MeetingScheduler.getInstance().cancelTask(notifyId);

        NotificationFacade.getInstance().cancel(notifyId);
    }

    public static int notificationId(String joinKey) {
        // The same key always gives the same id, which links the notification, its PendingIntent
        // and the timeout. Taking the remainder keeps the sign of hashCode, so a hash of -5 stays
        // -5, and only Integer.MAX_VALUE becomes 0.
        return joinKey.hashCode() % Integer.MAX_VALUE;
    }

    private static class TimeoutTask implements Runnable {
        private int notifyId;
        private String content;
        private Intent intent;

        public TimeoutTask(int notifyId, String content, Intent intent) {
            this.notifyId = notifyId;
            this.content = content;
            this.intent = intent;
        }

        @Override
        public void run() {
            AppLog.logDebug(TAG, "run: time out ");
            // 释放
            MeetingScheduler.getInstance().cancelTask(notifyId);

            NotifyChannelType channelType = NotifyChannelType.MEETING_TIMEOUT;
            Notification notification = buildCallNotification(AppConfig.getApplication(), notifyId, intent, content,
                    channelType).build();
            NotificationFacade.getInstance().notify(channelType, notifyId, notification);
        }
    }

    /**
     * resolveUser reports the caller's identifier through this callback, which then loads the
     * caller's details.
     */
    public interface PushCallback {

        void onSuccess(String caller);
    }
}
