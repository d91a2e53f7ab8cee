/*
 * Contract for turning current records and points into the list the CheckInModel shows.
 */
package com.galvonex.checkin.homepage.builder;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.model.CheckInModel;

import java.util.List;

public interface RecordBuilder {

    /**
     * Each implementation returns early when the model or its persistence model is null.
     */
    void build(CheckInModel model, List<DASignFinalData> signFinalDataList, List<PointBean> pointList);
}
