package com.dornemex.xuntong.lightapp.runtime.sa.operation.appinfo;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IAppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.dao.PortalModelDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the page which light app it runs in: {appId, appName, webURL, isHybrid}, the name and url
 * from the app info kept on the phone (empty when none is kept).
 */
public class AppInfoOperation extends BaseOperation<AppInfoOperation.Data> {

    private IAppIdProvider appIdProvider;

    @Override
    protected void afterSetup(Object extra) {
        appIdProvider = (IAppIdProvider) extra;
    }

    @Override
    protected void execute(Data data) {
        String appId = appIdProvider == null ? null : appIdProvider.getAppId();
        if (appId == null) {
            onFail("no app");
            return;
        }
        PortalModel model = new PortalModelDao().queryByAppId(appId);
        try {
            JSONObject result = new JSONObject();
            result.put("appId", appId);
            result.put("appName", model == null ? "" : model.getAppName());
            result.put("webURL", model == null ? "" : model.getWebURL());
            result.put("isHybrid", model != null && model.isEnableHybrid && model.hybridInfo != null);
            callbackSuccess(result);
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }

    public static class Data implements IProguard {
    }
}
