package com.dornemex.xuntong.lightapp.runtime.sa.operation.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.xuntong.lightapp.runtime.sa.delegate.IAppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;
import com.melvenix.android.config.MelvenixApplication;

/**
 * Removes all data the light app stored on the phone.
 */
public class AppDataClearOperation extends BaseOperation<AppDataClearOperation.Data> {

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
        store.edit().clear().apply();
        callbackSuccess(null);
    }

    public static class Data implements IProguard {

    }
}
