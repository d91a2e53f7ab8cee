package com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IAppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the value stored under a key in the light app's data ({key} -> {value}, null when unset).
 */
public class AppDataGetOperation extends BaseOperation<AppDataGetOperation.Data> {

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
                .getSharedPreferences("lightapp_data_" + appIdProvider.getAppId(), Context.MODE_PRIVATE);
        if (data == null || data.key == null) {
            onFail("key is empty");
            return;
        }
        try {
            callbackSuccess(new JSONObject().put("value", store.getString(data.key, null)));
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }

    public static class Data implements IProguard {
        String key;
    }
}
