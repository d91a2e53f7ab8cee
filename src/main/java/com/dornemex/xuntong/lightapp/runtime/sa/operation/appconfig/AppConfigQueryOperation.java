package com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IAppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists all settings of the light app ({configs: {key: value}}).
 */
public class AppConfigQueryOperation extends BaseOperation<AppConfigQueryOperation.Data> {

    private IAppIdProvider appIdProvider;

    @Override
    protected void afterSetup(Object extra) {
        appIdProvider = (IAppIdProvider) extra;
    }

    @Override
    protected void execute(Data data) {
        if (appIdProvider == null || appIdProvider.getAppId() == null) {
            onFail("no app");
            return;
        }
        SharedPreferences store = MelvenixApplication.getContext()
                .getSharedPreferences("lightapp_config_" + appIdProvider.getAppId(), Context.MODE_PRIVATE);
        try {
            callbackSuccess(new JSONObject().put("configs", new JSONObject(store.getAll())));
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }

    public static class Data implements IProguard {

    }
}
