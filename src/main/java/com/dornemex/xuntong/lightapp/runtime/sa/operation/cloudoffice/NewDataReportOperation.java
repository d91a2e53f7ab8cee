package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.DataReport;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportRegistry;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the page the timing marks of its opening ({clickPoint, requestPoint, isHybrid}). The
 * marks the host recorded for the activity are taken over into the page's report at the first
 * call (and dropped from the registry), so later calls answer the same.
 */
public class NewDataReportOperation extends BaseOperation<NewDataReportOperation.Data> {

    private DataProvider provider;

    @Override
    protected void afterSetup(Object extra) {
        provider = (DataProvider) extra;
    }

    @Override
    protected void execute(Data data) {
        if (provider == null) {
            onFail("not supported");
            return;
        }
        NewDataReport report = provider.getReport();
        if (report.data == null) {
            DataReport recorded = DataReportRegistry.remove(mActivity);
            report.data = recorded != null ? recorded : new DataReport();
        }
        try {
            JSONObject result = new JSONObject();
            result.put("clickPoint", report.data.clickPoint);
            result.put("requestPoint", report.data.requestPoint);
            result.put("isHybrid", report.data.isHybrid);
            callbackSuccess(result);
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }

    public static class Data implements IProguard {
    }

    /**
     * The report of one page host.
     */
    public static class NewDataReport {
        private DataReport data;
    }

    public interface DataProvider {
        NewDataReport getReport();
    }
}
