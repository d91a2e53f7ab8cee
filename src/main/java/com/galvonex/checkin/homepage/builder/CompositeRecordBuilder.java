/*
 * Builds the composite-mode list: today's records first, then stored records filtered to the
 * selected points. Every record is marked composite and point-title, striped on its combined index
 * and bound to the first selected point. An empty result becomes a placeholder row. The list is
 * shown with mode 1, and the work-status text is updated from the last row.
 */
package com.galvonex.checkin.homepage.builder;

import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.checkin.homepage.model.CheckInModel;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;

import java.util.ArrayList;
import java.util.List;

public class CompositeRecordBuilder implements RecordBuilder {

    @Override
    public void build(CheckInModel model, List<DASignFinalData> signFinalDataList, List<PointBean> pointList) {
        // Returns without updating the view when the model or its persistence model is missing.
        if (model == null || model.getPersistenceModel() == null) {
            return;
        }
        DailyAttendPersistenceModel persistence = model.getPersistenceModel();
        List<PointBean> selPointList = model.getPointList();
        //只处理当前选择的考勤点返回的记录
        List<DASignFinalData> persisRecords = CheckinFormatter.filterSignsByPoints(
                persistence.getSignRecords(), selPointList);
        PointBean currPointBean = null;
        boolean isRestCurrentPoint = false;
        boolean isPersisAvail = !CheckinFormatter.isEmptyRecords(persisRecords);
        if (selPointList != null && selPointList.size() > 0) {
            currPointBean = selPointList.get(0);
            // A first selected point of type "REST" changes which placeholder addNoSignPlaceholder
            // adds when there are no records.
            isRestCurrentPoint = TextUtils.equals(currPointBean.getPointType(), "REST");
        }

        boolean isCurrRecodAvail = !CheckinFormatter.isEmptyRecords(signFinalDataList);
        List<DASignFinalData> displayRecords = new ArrayList<>();

        if (isCurrRecodAvail) {
            CheckinFormatter.sortRecords(signFinalDataList);
            int len = signFinalDataList.size();
            for (int index = 0; index < len; index++) {
                DASignFinalData signData = signFinalDataList.get(index);
                signData.setComposite(true);
                signData.setPointTitle(true);
                ImagePreviewLauncher.setStripeStyle(index % 2 == 0, signData);
                CheckinFormatter.bindPointToRecord(signData, currPointBean);
            }
            displayRecords.addAll(signFinalDataList);
        }
        if (isPersisAvail) {
            CheckinFormatter.sortRecords(persisRecords);
            int len = persisRecords.size();
            int start = displayRecords.size();
            for (int index = 0; index < len; index++) {
                DASignFinalData signData = persisRecords.get(index);
                signData.setSupportUpdate(false);
                signData.setComposite(true);
                signData.setPointTitle(true);
                // Striping continues from the current records. With three current records, the
                // first stored one has combined index 3 and gets the odd stripe.
                ImagePreviewLauncher.setStripeStyle((start + index) % 2 == 0, signData);
                CheckinFormatter.bindPointToRecord(signData, currPointBean);
                displayRecords.add(signData);
            }
        }
        int size = displayRecords.size();
        if (size <= 0) {
            CheckinFormatter.addNoSignPlaceholder(displayRecords, currPointBean, isRestCurrentPoint);
        } else {
            DASignFinalData dataLast = displayRecords.get(size - 1);
            dataLast.setSupportUpdate(true);
            ImagePreviewLauncher.setLastRecordStyle(displayRecords, size, currPointBean);
        }
        //刷新当前考勤点记录列表
        model.showPointsPreview(displayRecords, pointList, 1);

        //刷新考勤工作状态显示
        if (!CollectionUtils2.isEmpty(displayRecords)) {
            DASignFinalData lastRecord = displayRecords.get(displayRecords.size() - 1);
            boolean isLastStart = TextUtils.equals(lastRecord.getPointType(), "START");
            // size was taken before any placeholder was added. With no records it is 0, so
            // updateWorkStatusText receives true; otherwise it receives whether the last row's
            // point type is "START".
            boolean isOffWork = size != 0 && !isLastStart;
            model.updateWorkStatusText(!isOffWork);
        }
    }
}
