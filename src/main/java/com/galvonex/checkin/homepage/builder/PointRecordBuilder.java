/*
 * Builds the mode-0 list with one entry per point. Current records and stored records for the
 * selected points are merged. Each point in the given list without a record gets a type-0
 * placeholder. The list is sorted in its natural order, non-placeholder rows get their yesterday
 * flag from server time, and the result goes to the model's preview.
 */
package com.galvonex.checkin.homepage.builder;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.homepage.model.CheckInModel;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.networksdk.ServerClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PointRecordBuilder implements RecordBuilder {

    @Override
    public void build(CheckInModel model, List<DASignFinalData> currCheckinRecords, List<PointBean> pointBeenList) {
        if (model == null || model.getPersistenceModel() == null) {
            return;
        }
        DailyAttendPersistenceModel persistence = model.getPersistenceModel();
        List<PointBean> selectedPoints = model.getPointList();//当前用户选择的用于展示的考勤点
        List<DASignFinalData> persisRecords = CheckinFormatter.filterSignsByPoints(//根据用户选择的考勤点筛选本地保存的记录
                persistence.getSignRecords(), selectedPoints);
        boolean isPersisAvail = !CheckinFormatter.isEmptyRecords(persisRecords);

        boolean isCurrRecodeAvail = !CheckinFormatter.isEmptyRecords(currCheckinRecords);
        List<DASignFinalData> finalDatas = new ArrayList<>();
        if (isCurrRecodeAvail) {
            finalDatas.addAll(currCheckinRecords);
        }
        if (isPersisAvail) {
            finalDatas.addAll(persisRecords);
        }
        int size = finalDatas.size();
        List<String> signedPointIds = new ArrayList<>();
        List<String> noSignPointIds = new ArrayList<>();
        //收集至少签过一次到的考勤点
        if (size > 0) {
            for (DASignFinalData signFinalData : finalDatas) {
                if (!signedPointIds.contains(signFinalData.getPointId())) {
                    signedPointIds.add(signFinalData.getPointId());
                }
            }
        }
        // pointBeenList is iterated directly, so it must not be null. With points A, B and C and
        // signed ids [A], B and C become placeholders.
        for (PointBean pointBean : pointBeenList) {
            String pointId = pointBean.getPointId();
            if (!signedPointIds.contains(pointId) && !noSignPointIds.contains(pointId)) {
                noSignPointIds.add(pointId);
            }
        }
        if (noSignPointIds.size() > 0) {
            //为一次都没有签过到的考勤点填充数据
            DASignFinalData noSignPlaceHolder;
            for (int i = 0; i < noSignPointIds.size(); i++) {
                noSignPlaceHolder = new DASignFinalData();
                PointBean pointBean = CheckinFormatter.findPointById(noSignPointIds.get(i), pointBeenList);
                if (pointBean != null) {
                    CheckinFormatter.copyPointToRecord(pointBean, noSignPlaceHolder);
                }
                // Type 0 marks a placeholder; the yesterday loop below skips placeholders.
                noSignPlaceHolder.setType(0);
                finalDatas.add(noSignPlaceHolder);
            }
        }
        //排序
        if (!CheckinFormatter.isEmptyRecords(finalDatas)) {
            // Uses DASignFinalData's own ordering, so placeholders and records mix according to
            // that comparison.
            Collections.sort(finalDatas);
            long serverTime = ServerClock.getInstance().getServerTime();
            //设置是否为"昨日"
            for (DASignFinalData signFinalData : finalDatas) {
                if (signFinalData.getType() != 0) {
                    signFinalData.setYesterdaySign(CheckinFormatter.computeYesterdaySign(signFinalData, serverTime));
                }
            }
        }
        //刷新考勤点签到信息
        model.showPointsPreview(finalDatas, pointBeenList, 0);
    }
}
