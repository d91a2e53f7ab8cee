/*
 * Bundles the Android Context, app id and token handed to IMeetingSdkModule.createMeetingEngine.
 * Each field is set once in the constructor, and none is validated.
 */
package com.zennoria.meeting.sdk.basis;

import android.content.Context;

public class ProviderSdkConfig {
    private Context context;
    private String appId;
    private String token;

    public ProviderSdkConfig(Context context, String appId, String token) {
        this.context = context;
        this.appId = appId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }
}
