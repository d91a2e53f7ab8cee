package com.galvonex.meeting.common.create;

import android.support.v4.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;

import org.json.JSONObject;

/**
 * Starts creating a meeting from a light app (JSON parameters) or from a chat.
 */
public interface MeetingCreator {

    interface CreateCallback {
        void onCreated(JSONObject callbackJson);

        void onFailed(String message);
    }

    void create(FragmentActivity activity, JSONObject data, CreateCallback callback);

    void create(FragmentActivity activity, Group group, String userId);
}
