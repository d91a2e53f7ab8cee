/*
 * Uploads locally stored offline sign records in one batch and reports progress, and also wraps
 * the rescue alarm. The single instance, created through the nested Holder class, builds its
 * rescue model from the application context. startUploadAll reads the model's offline list and
 * runs the uploads through AsyncRunner. A Consumer then counts each emitted UploadResult, posts
 * EventBus events and drives the callback from start, through progress, to finished. The uploading
 * flag is set under LOCK and cleared when the last result is consumed or the list is empty, so a
 * call made while a batch is running returns at once.
 */
package com.galvonex.checkin.homepage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.AttendEventMessage;
import com.galvonex.checkin.event.HomePageEvent;
import com.galvonex.checkin.homepage.model.DAttendRescueModel;
import com.galvonex.checkin.receiver.DAttendRescueReceiver;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.AsyncRunner;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DAttendUploadManager {
    /**
     * Static, so it is shared across the class; it guards the check-and-set of uploading in
     * startUploadAll.
     */
    private static final Object LOCK = new Object();
    /**
     * True from the start of a batch until the consumer has counted total results.
     */
    private boolean uploading = false;
    private DAttendRescueModel attendRescueModel;
    /**
     * Only stored and returned by the accessors below; nothing else in this class reads it.
     */
    private PendingIntent pendingIntent;

    private DAttendUploadManager() {
        Context context = MelvenixApplication.getContext();
        initData(context);
    }

    /**
     * The instance is created the first time Holder is touched, and class initialization makes
     * that happen once.
     */
    public static DAttendUploadManager getInstance() {
        return Holder.INSTANCE;
    }

    private void initData(Context context) {
        attendRescueModel = new DAttendRescueModel(context);
    }

    /**
     * Recreates the model if the field is null. startUploadAll reads the field directly, not
     * through this method, so a null model there simply ends the call.
     */
    private DAttendRescueModel ensureModel() {
        if (attendRescueModel == null) {
            attendRescueModel = new DAttendRescueModel(MelvenixApplication.getContext());
        }
        return attendRescueModel;
    }

    /**
     * The alarm goes through the receiver, using the AlarmManager obtained from the application
     * context.
     */
    public void scheduleRescueAlarm(Context context) {
        DAttendRescueReceiver.startAlarm(context, (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE));
    }

    public void startUploadAll(final UploadCallback2 callback) {
        AppLog.logDebug("DAttendUploadManager", "startUploadAllFailureAttend.");
        synchronized (LOCK) {
            // Returning here fires no callback at all, not even onUploadStart.
            if (attendRescueModel == null || uploading) {
                return;
            }
            AppLog.logDebug("DAttendUploadManager", "startUploadAllFailureAttend uploading.");

            uploading = true;
            // onUploadStart fires before the list is read, so an empty list yields onUploadStart
            // followed directly by onFinished(false).
            notifyUploadStart(callback);
            final List<DASignOfflineData> offlineList = attendRescueModel.getOfflineDataList();
            // One-element arrays let the anonymous Consumer change these counters while they are
            // captured as final.
            final int[] currentTask = {0};
            final int[] successTask = {0};
            // Fixed before the async work starts; completion is detected only when the consumed
            // count equals this value.
            final int total = offlineList.size();
            if (CollectionUtils2.isEmpty(offlineList)) {
                uploading = false;
                notifyFinished(false, callback);
                return;
            }

            // The first argument produces one UploadResult per record; the second consumes each
            // result and counts it.
            AsyncRunner.execute(new ObservableOnSubscribe<UploadResult>() {
                @Override
                public void subscribe(ObservableEmitter<UploadResult> emitter) throws Exception {
                    // Declared outside the loop so the catch block can continue from the index
                    // where the exception occurred.
                    int i = 0;
                    try {
                        for (; i < offlineList.size(); i++) {
                            final DASignOfflineData offlineData = offlineList.get(i);
                            final UploadResult result;
                            // Types 1 and 3 upload as sign-in, 2 and 4 as sign-out, and 5 and 6 as
                            // other sign. A record is deleted locally only when its upload returns
                            // true, so failed records stay for the next batch.
                            switch (offlineData.clockInType) {
                                case 1:
                                case 3:
                                    boolean signInResult = attendRescueModel.uploadSignIn(offlineData);
                                    if (signInResult) {
                                        attendRescueModel.deleteOfflineData(offlineData);
                                    }
                                    result = new UploadResult(signInResult, offlineData);
                                    emitter.onNext(result);
                                    break;

                                case 2:
                                case 4:
                                    boolean signOutResult = attendRescueModel.uploadSignOut(offlineData);
                                    if (signOutResult) {
                                        attendRescueModel.deleteOfflineData(offlineData);
                                    }
                                    result = new UploadResult(signOutResult, offlineData);
                                    emitter.onNext(result);
                                    break;

                                case 5:
                                case 6:
                                    boolean result1 = attendRescueModel.uploadOtherSign(offlineData);
                                    if (result1) {
                                        attendRescueModel.deleteOfflineData(offlineData);
                                    }
                                    result = new UploadResult(result1, offlineData);
                                    emitter.onNext(result);
                                    break;

                                default:
                                    // An unknown clockInType is not uploaded; it is reported as a
                                    // failure and kept in storage.
                                    result = new UploadResult(false, offlineData);
                                    emitter.onNext(result);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception ends the loop. Records after it are not tried in this
                        // batch; they are reported as failed, and onComplete is still emitted.
                        AppLog.logError("DAttendUploadManager", e.getMessage());
                        // Starting at i also reports the record whose processing threw, so the
                        // consumer's count can still reach total.
                        for (; i < offlineList.size(); i++) {
                            emitter.onNext(new UploadResult(false, offlineList.get(i)));
                        }
                    }
                    emitter.onComplete();
                }
            }, new Consumer<UploadResult>() {
                @Override
                public void accept(UploadResult result) throws Exception {
                    consumeResult(result);
                }

                public void consumeResult(UploadResult result) throws Exception {
                    // Counted even for a null result, so progress advances and the completion
                    // check is still reached.
                    currentTask[0]++;
                    if (result != null) {
                        boolean success = result.isSuccess();
                        AppLog.logInfo("DAttendUploadManager", "consume attend: signOutResult " + success);
                        if (success) {
                            successTask[0]++;
                        }
                        postResultEvent(result);
                    }
                    notifyProgress(callback, total, currentTask[0]);
                    // For example, total 3 with 2 successes finishes with onFinished(false); only
                    // 3 of 3 gives true.
                    if (currentTask[0] == total) {
                        // Cleared here rather than in subscribe, so a new batch can start only
                        // after the last result has been consumed.
                        uploading = false;
                        notifyFinished(currentTask[0] == successTask[0], callback);
                    }
                }
            });
        }
    }

    /**
     * Each result produces two posts: a HomePageEvent carrying the result, then an
     * AttendEventMessage with code 101.
     */
    private void postResultEvent(UploadResult result) {
        EventBus.getDefault().post(new HomePageEvent(result));
        EventBus.getDefault().post(new AttendEventMessage(101));
    }

    private void notifyUploadStart(UploadCallback2 callback) {
        if (callback != null) {
            callback.onUploadStart();
        }
    }

    private void notifyProgress(UploadCallback2 callback, int totalTask, int currentTask) {
        if (callback != null) {
            callback.onProgress(totalTask, currentTask);
        }
    }

    private void notifyFinished(boolean success, UploadCallback2 callback) {
        if (callback != null) {
            callback.onFinished(success);
        }
    }

    /**
     * Static shortcut that goes through the singleton and creates the model if it is missing.
     */
    public static DAttendRescueModel getAttendRescueModel() {
        return getInstance().ensureModel();
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setAlarmEnabled(boolean enabled) {
        DAttendRescueReceiver.setAlarmEnabled(
                MelvenixApplication.getContext(), enabled);
    }

    private static class Holder {
        private static final DAttendUploadManager INSTANCE = new DAttendUploadManager();
    }

    /**
     * startUploadAll calls onUploadStart first, then onProgress once per consumed result, then
     * onFinished.
     */
    public interface UploadCallback2 {
        void onProgress(int totalTask, int currentTask);

        void onFinished(boolean success);

        void onUploadStart();
    }

}
