/*
 * Mediates between the attendance home screen and CheckInModel. Lifecycle and user actions are
 * passed to the model, which is built with this presenter, and the model's results come back
 * through the presenter's methods that forward to the view. The only state it holds is the
 * firstLoad flag, which makes initLoad bind the model's callbacks once and keeps onResume from
 * reaching the model before that.
 */
package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.DWifiAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.homepage.control.detail.AttendDetailCtrl;
import com.galvonex.checkin.homepage.model.CheckInModel;
import com.galvonex.logsdk.AppLog;

import java.util.List;

public class DailyAttendPresenter {
    private DailyAttendContract.PresenterView view;
    private CheckInModel model;

    /**
     * Becomes false at the first initLoad and is never reset, so bindCallbacks runs at most once
     * per presenter.
     */
    private boolean firstLoad = true;

    /**
     * The model receives this presenter so that it can call back into the forwarding methods
     * below.
     */
    DailyAttendPresenter(DailyAttendHomePageActivity activity, DailyAttendContract.PresenterView view) {
        this.view = view;
        model = new CheckInModel(activity, this);
    }

    /**
     * isWifiOuter reaches the model only on the first call; later calls are ignored.
     */
    public void initLoad(boolean isWifiOuter) {
        if (firstLoad) {
            firstLoad = false;
            model.bindCallbacks(isWifiOuter);
        }
    }

    /**
     * A resume that arrives before initLoad is not passed on, so the model is never resumed before
     * its callbacks are bound.
     */
    public void onResume() {
        AppLog.logInfo("DailyAttendPresenter", "onResume: >>> ");
        if (!firstLoad) {
            model.onResume();
        }
    }

    public void onPause() {
        AppLog.logInfo("DailyAttendPresenter", "onPause: >>> ");
        model.onPause();
    }

    public void onDestroy() {
        AppLog.logInfo("DailyAttendPresenter", "onDestroy: >>> ");
        model.onDestroy();
    }

    public void onCreate() {
        AppLog.logInfo("DailyAttendPresenter", "onCreate: >>> ");
        model.onCreate();
    }

    public List<DWifiAttendSetsBean> getWifiSets() {
        return model.getWifiSets();
    }

    public void setOfflineMode(boolean ableGPS) {
        model.setOfflineMode(ableGPS);
    }

    public void showWorkStatus(String msg) {
        view.showWorkStatus(msg);
    }

    public void updateWorkStatusText(boolean rescueMode) {
        model.updateWorkStatusText(rescueMode);
    }

    public void onLocationUpdated(KDLocation location, int mode) {
        view.onLocationUpdated(location, mode);
    }

    public void showResult(boolean wifiSignSuccess, KDLocation location, int mode) {
        view.showResult(wifiSignSuccess, location, mode);
    }

    public AttendDetailCtrl getMapCtrl() {
        return view.getMapCtrl();
    }

    public void showGpsSets(List<DGpsAttendSetsBean> list) {
        view.showGpsSets(list);
    }

    public void hideProgress() {
        view.hideProgress();
    }

    void clearCache() {
        model.clearCache();
    }

    public void setDetailCtrl(AttendDetailCtrl detailCtrl) {
        view.setDetailCtrl(detailCtrl);
    }

    /**
     * The model is called with null as its second argument for a click that comes from the screen.
     */
    public void onSignClick(View view) {
        model.onSignClick(view, null);
    }

    public void moveMapTo(LatLng latLng, DailyAttendAMapCtrl.CompanyInsideListener listener) {
        view.moveMapTo(latLng, listener);
    }

    public void moveCamera(LatLng latLng) {
        view.moveCamera(latLng);
    }

    public void deleteOfflineRecord(String recordId) {
        model.deleteOfflineRecord(recordId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        model.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        model.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onUpdateRecordClick(DASignFinalData finalData) {
        model.clickUpdateSignInRecord(finalData);
    }

    public void updateWorkStatus() {
        model.updateWorkStatus();
    }

    /**
     * The callback is handed to the view, which reports the map position back through it.
     */
    public void requestLocation(KDLocation location, int locStatus, CheckInModel.MapPositionCallback callback) {
        view.requestLocation(location, locStatus, callback);
    }

    public void stopLocating() {
        model.stopLocating();
    }

    /**
     * Reloads the list from locally stored points through the model, which later delivers the
     * result via updateList.
     */
    public void updateSignListFromLocal() {
        AppLog.logInfo("DailyAttendPresenter", "updateSignListFromLocal: >>> ");
        model.loadLocalPoints();
    }

    public void updateList(List<DASignFinalData> signList, List<PointBean> pointList, int mode, SparseBooleanArray expandedPoints) {
        view.updateList(signList, pointList, mode, expandedPoints);
    }

    public void onSignUpdated(DASignFinalData finalData, String filePath, int mode) {
        view.onSignUpdated(finalData, filePath, mode);
    }

    /**
     * The view is told through onSignSaved before the model deletes the record, so the screen
     * updates even if the deletion is still running.
     */
    public void deleteSign(DASignFinalData finalData, int mode) {
        view.onSignSaved(finalData, mode);
        model.deleteSignRecord(finalData);
    }

    public void enableRefresh() {
        model.enableRefresh();
    }

    public void locateAndSign() {
        model.locateAndSign();
    }

    public void openSignRecord() {
        model.openSignRecord();
    }

    public void refreshData() {
        view.refreshData();
    }
}
