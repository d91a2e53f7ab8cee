/*
 * Sends two check-in point requests through the shared NetworkManager queue and reports their
 * outcomes to the single CheckPointCallback given at construction. savePoint flattens a
 * CheckPointInfo into pipe-delimited strings plus a JSON array of extra points. findPointForEdit
 * loads one saved CheckPointInfo by setting id. Both methods only enqueue the request, and results
 * arrive later through the callback.
 */
package com.galvonex.checkin.homepage.model;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.StringUtils2;
import com.renhe.yzj.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.request.DAttendFindPoint4EditRequest;
import com.galvonex.checkin.request.DAttendSavePointRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckPointModel {

    /**
     * May be null; every result path checks it before calling, so without a callback requests are
     * still sent but nothing is reported.
     */
    private CheckPointCallback callback;

    public CheckPointModel(CheckPointCallback callback) {
        this.callback = callback;
    }

    /**
     * 考勤组点位信息保存
     */
    public void savePoint(CheckPointInfo checkPointInfo, List<SignPointInfo> alPointInfo) {
        // Success follows the response's success flag. On success the callback gets the
        // attendanceSetId from the data object, otherwise the server's errorMsg. A network
        // failure, or any exception while reading the response, reports the localized
        // network-error string instead.
        DAttendSavePointRequest request = new DAttendSavePointRequest(new Response.ResponseCallback() {
            @Override
            protected void onFail(NetworkException e) {
                if(callback != null){
                    callback.onSaveResult(false, null,MelvenixApplication.getContext().getResources().getString(R.string.network_error));
                }
            }

            @Override
            protected void onSuccess(Object o) {
                handleResponse((JSONObject) o);
            }

            protected void handleResponse(JSONObject object) {
                try {
                    if (object != null && object.optBoolean("success")) {
                        if (callback != null) {
                            callback.onSaveResult(true,object.optJSONObject("data").optString("attendanceSetId"),null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSaveResult(false, null,object.optString("errorMsg"));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onSaveResult(false, null,MelvenixApplication.getContext().getResources().getString(R.string.network_error));
                    }
                }
            }
        });

        // Six fields in fixed order; an empty remark becomes an empty segment so the field count
        // stays the same, e.g. name HQ, address Main St, no remark, lng 120.1, lat 30.2, offset
        // 200 gives "HQ|Main St||120.1|30.2|200".
        String mainPoint =
                checkPointInfo.positionName + "|"
                        + checkPointInfo.address + "|"
                        + (StringUtils2.isEmpty(checkPointInfo.positionNameRemark) ? "" : checkPointInfo.positionNameRemark) + "|"
                        + checkPointInfo.lng + "|"
                        + checkPointInfo.lat + "|"
                        + checkPointInfo.offset;

        // Four work-time bounds joined in order: start-work begin, start-work end, end-work begin,
        // end-work end.
        String timeOfDay = checkPointInfo.startWorkBegin + "|"
                + checkPointInfo.startWorkEnd + "|"
                + checkPointInfo.endWorkBegin + "|"
                + checkPointInfo.endWorkEnd;

        // The main point's own id is passed so that point is left out of the extra-point list.
        String subPoints = toJsonExcludingId(checkPointInfo.id, alPointInfo);

        request.setParams(mainPoint,
                timeOfDay,
                subPoints,
                checkPointInfo.clockInSectionTimes);

        NetworkManager.getInstance().enqueue(request);
    }

    /**
     * Returns an empty string for a null or empty list, but "[]" when every point is excluded.
     * Example: id "A1" with points a1 and B2 serializes only B2, since the match ignores case. A
     * null id keeps every point, and a point with a null pointId is kept.
     */
    private String toJsonExcludingId(String id, List<SignPointInfo> alPointInfo) {
        if (alPointInfo == null || alPointInfo.isEmpty()) {
            return "";
        }

        List<SignPointInfo> newPoints = new ArrayList<>();
        for (SignPointInfo p : alPointInfo) {
            // 排除与 id 相同的点位
            if ((id == null) || (!id.equalsIgnoreCase(p.pointId))) {
                newPoints.add(p);
            }
        }

        Gson gson = new Gson();
        return gson.toJson(newPoints);
    }

    /**
     * 修改考勤点位信息时，读取已保存的点位信息
     */
    public void findPointForEdit(String settingId) {
        // The response object is cast to CheckPointInfo and wrapped as a one-element list; a
        // failure reports false with a null list.
        DAttendFindPoint4EditRequest request = new DAttendFindPoint4EditRequest(new Response.ResponseCallback() {
            @Override
            protected void onFail(NetworkException e) {
                if(callback != null){
                    callback.onFindResult(false, null);
                }
            }

            @Override
            protected void onSuccess(Object o) {
                handleResponse((CheckPointInfo) o);
            }

            protected void handleResponse(CheckPointInfo info) {
                List<CheckPointInfo> infos = new ArrayList<>();
                infos.add(info);
                if (callback != null) {
                    callback.onFindResult(true, infos);
                }
            }
        });

        request.setParams(settingId);

        NetworkManager.getInstance().enqueue(request);
    }

    /**
     * 请求考勤点位信息回调
     */
    public interface CheckPointCallback {
        void onSaveResult(boolean isSuccess,String settingId,String msg);

        void onFindResult(boolean isSuccess, List<CheckPointInfo> alCPInfo);
    }
}
