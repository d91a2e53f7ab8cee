/*
 * Drives the offline check-in rescue screen. It reads the stored offline records from
 * DAttendUploadManager's rescue model, hands them to the DailyAttendRescueCtrl view, and starts
 * uploading all of them with itself as the callback. While an upload runs, the upload-all control
 * is disabled. onFinished enables it again and shows a toast when the batch did not succeed.
 */
package com.galvonex.checkin.homepage;

import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.AttendEventMessage;
import com.galvonex.checkin.event.HomePageEvent;
import com.galvonex.checkin.homepage.adapter.DailyAttendRescueCtrl;
import com.galvonex.logsdk.AppLog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RescuePresenter implements DAttendUploadManager.UploadCallback2 {

    private DailyAttendRescueCtrl view;

    RescuePresenter(DailyAttendRescueCtrl view) {
        this.view = view;
    }

    private List<DASignOfflineData> loadOfflineData() {
        return DAttendUploadManager.getAttendRescueModel().getOfflineDataList();
    }

    /**
     * The upload starts right after the list is shown, so opening the screen already retries every
     * stored record.
     */
    public void initRescueView() {
        AppLog.logDebug("DAttendRescuePresenter", "initRescueDataAndView");
        List<DASignOfflineData> exceptionList = loadOfflineData();
        view.showExceptionList(exceptionList);
        view.updateExceptionCount(exceptionList);
        view.refreshList();
        DAttendUploadManager.getInstance().startUploadAll(this);
    }

    @Override
    public void onUploadStart() {
        view.setUploadAllEnabled(false);
    }

    @Override
    public void onProgress(int total, int finished) {

    }

    @Override
    public void onFinished(boolean success) {
        if (!success) {
            ToastUtils.show(MelvenixApplication.getContext(), R.string.ext_183);
        }
        view.setUploadAllEnabled(true);
    }

    /**
     * Deletes the record from the model before the view. The count is then recomputed from a fresh
     * load, and an AttendEventMessage with code 102 is posted on the default EventBus.
     */
    public void deleteException(DASignOfflineData delete) {
        AppLog.logDebug("DAttendRescuePresenter", "deleteExceptionAttend");
        DAttendUploadManager.getAttendRescueModel().deleteOfflineData(delete);
        view.removeItem(delete);
        List<DASignOfflineData> offlineData = loadOfflineData();
        view.updateExceptionCount(offlineData);
        EventBus.getDefault().post(new AttendEventMessage(102));
    }

    public void notifyRescueAttendUpload(HomePageEvent message) {
        AppLog.logDebug("DAttendRescuePresenter", "notifyRescueAttendUpload");
        if (message != null) {
            view.onAttendResult(message.homePage);
        }
    }

    /**
     * The operate view is not used. The list is refreshed before the upload is started again with
     * this presenter as callback.
     */
    public void uploadAllFailedAttend(View operate) {
        AppLog.logDebug("DAttendRescuePresenter", "uploadAllFailedAttend");
        view.refreshList();
        DAttendUploadManager.getInstance().startUploadAll(RescuePresenter.this);
    }
}
