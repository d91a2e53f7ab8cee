package com.melvenix.android.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.model.PortalModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.config.MelvenixApplication;

/**
 * The light app infos last fetched from the server, kept on the phone by app id (as JSON).
 */
public class PortalModelDao {

    private final Gson gson = new Gson();

    private SharedPreferences store() {
        return MelvenixApplication.getContext().getSharedPreferences("portal_models", Context.MODE_PRIVATE);
    }

    /**
     * A model without app id is not kept.
     */
    public void save(PortalModel model) {
        if (model == null || model.getAppId() == null) {
            return;
        }
        store().edit().putString(model.getAppId(), gson.toJson(model)).apply();
    }

    /**
     * Null when nothing is kept for the app.
     */
    public PortalModel queryByAppId(String appId) {
        String json = appId == null ? null : store().getString(appId, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, PortalModel.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
