/*
 * Parses the update server's response body into the fields that the checkers and dialogs read.
 */
package com.galvonex.update;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

public class UpdateInfo extends NetResponse {
    private String description;
    private String version;
    private String versionCode;
    private String channel;
    private String appName;
    private String packageName;
    private String downloadUrl;
    private String checksum;

    private boolean hasNew;
    private boolean force;

    public boolean isForce() {
        return force;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // A null or empty data value leaves every field at its default, so hasNew stays false.
        if (json.isNull("data") || 0 == json.optString("data").length()){
            return;
        }
        JSONObject data = json.getJSONObject("data");
        // optBoolean gives false when hasNew is missing, and all the other fields then stay null.
        this.hasNew = data.optBoolean("hasNew");
        if (!hasNew) {
            return;
        }
        this.packageName = data.optString("packageName");
        this.version = data.optString("version");
        this.channel = data.optString("channel");
        this.appName = data.optString("appName");
        this.description = data.optString("description");
        this.checksum = data.optString("checksum");
        // Unlike the opt calls above, these throw a JSONException when downloadUrl, force or
        // versionCode is missing, and that exception propagates out of decodeBody.
        this.downloadUrl = data.getString("downloadUrl");
        this.force = data.getBoolean("force");
        this.versionCode = data.getString("versionCode");
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getChecksum() {
        return checksum;
    }
}
