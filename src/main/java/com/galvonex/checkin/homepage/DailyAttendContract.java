/*
 * Declares the screen-side operations that DailyAttendPresenter forwards model results to:
 * location and map camera updates, work status text, GPS sets, sign list contents and sign save or
 * update results.
 */
package com.galvonex.checkin.homepage;

import android.util.SparseBooleanArray;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.homepage.control.detail.AttendDetailCtrl;
import com.galvonex.checkin.homepage.model.CheckInModel;

import java.util.List;

public interface DailyAttendContract {

    /**
     * Implemented by the attendance home screen; the presenter calls these and does not check the
     * view for null.
     */
    interface PresenterView {
        void onLocationUpdated(KDLocation location, int mode);

        void setDetailCtrl(AttendDetailCtrl detail);

        void showWorkStatus(String msg);

        AttendDetailCtrl getMapCtrl();

        void hideProgress();

        void showGpsSets(List<DGpsAttendSetsBean> list);

        void moveCamera(LatLng latLng);

        void refreshData();

        void moveMapTo(LatLng latLng, DailyAttendAMapCtrl.CompanyInsideListener listener);

        void requestLocation(KDLocation location, int mode, CheckInModel.MapPositionCallback callback);

        /**
         * expandedPoints carries per-point expanded flags, which the list adapter keys by point
         * index.
         */
        void updateList(List<DASignFinalData> signList, List<PointBean> pointList, int mode,
                        SparseBooleanArray expandedPoints);

        void showResult(boolean wifiSignSuccess, KDLocation wifiLocation, int locStatus);

        void onSignUpdated(DASignFinalData finalData, String attachPath, int mode);

        void onSignSaved(DASignFinalData finalData, int mode);

    }
}
