package com.dornemex.xuntong.lightapp.runtime.sa.operation.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IAppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.config.MelvenixApplication;

/**
 * Stores a setting of the light app ({key, value}).
 */
public class AppConfigSetOperation extends BaseOperation<AppConfigSetOperation.Data> {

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
        if (data == null || data.key == null) {
            onFail("key is empty");
            return;
        }
        store.edit().putString(data.key, data.value).apply();
        callbackSuccess(null);
    }

    public static class Data implements IProguard {
        String key;
        String value;
    }
}
