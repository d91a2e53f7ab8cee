package com.galvonex.meeting.common.provider.joiner;

import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;

/**
 * Takes a meeting link given as JSON, for the types it supports.
 */
public interface JsonJoiner {

    boolean isSupported(String type);

    void join(FragmentActivity activity, JSONObject jsonObject);
}
