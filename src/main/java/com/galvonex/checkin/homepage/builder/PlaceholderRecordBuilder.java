/*
 * Builds the mode-2 list by combining current records with stored records filtered by the given
 * points. When both are empty, it adds one placeholder that shows the first point's description or
 * a default tip. The list is then sorted for display and shown with the model's own point list.
 */
package com.galvonex.checkin.homepage.builder;

import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.homepage.model.CheckInModel;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderRecordBuilder implements RecordBuilder {
    @Override
    public void build(CheckInModel model, List<DASignFinalData> signFinalDataList, List<PointBean> pointList) {
        if (model == null || model.getPersistenceModel() == null) {
            return;
        }
        DailyAttendPersistenceModel persistence = model.getPersistenceModel();
        List<PointBean> pointList2 = model.getPointList();
        // Stored records are filtered by the pointList argument; the model's point list read above
        // is only passed to the preview at the end.
        List<DASignFinalData> persisRecords = CheckinFormatter.filterSignsByPoints(
                persistence.getSignRecords(), pointList);
        boolean isCurrRecodeAvail = !CheckinFormatter.isEmptyRecords(signFinalDataList);
        boolean isPersisAvail = !CheckinFormatter.isEmptyRecords(persisRecords);
        List<DASignFinalData> finalDatas = new ArrayList<>();
        if (isCurrRecodeAvail) {
            finalDatas.addAll(signFinalDataList);
        }
        if (isPersisAvail) {
            finalDatas.addAll(persisRecords);
        }
        int size = finalDatas.size();
        String pointDesc = null;
        if (!CollectionUtils2.isEmpty(pointList)) {
            pointDesc = pointList.get(0).getPointDesc();
        }
        // The placeholder text falls back to the default no-sign tip when there is no point or its
        // description is empty.
        if (size == 0) {
            pointDesc = TextUtils.isEmpty(pointDesc) ? CollectionUtils2.getString(R.string.checkin_empty_no_sign_tip) : pointDesc;
            CheckinFormatter.addPlaceholderRecord(finalDatas, pointDesc);
        }
        // Sorting runs after the placeholder is added, so a lone placeholder also passes through
        // sortRecordsForDisplay.
        CheckinFormatter.sortRecordsForDisplay(finalDatas);
        model.showPointsPreview(finalDatas, pointList2, 2);
    }
}
