/*
 * Routes JSON requests whose type is exactly "createvoicemeeting" to a new AudioMeetingCreator,
 * which creates the meeting from that JSON object.
 */
package com.galvonex.meeting.audio.handler;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galvonex.meeting.audio.unify.AudioMeetingCreator;
import com.galvonex.meeting.common.provider.joiner.JsonJoiner;

import org.json.JSONObject;

public class CreateMeetingJsonHandler implements JsonJoiner {


    @Override
    public void join(FragmentActivity context, JSONObject jsonObject) {
        new AudioMeetingCreator().createFromJson(context,jsonObject);
    }

    @Override
    public boolean isSupported(String type) {
        // TextUtils.equals is null-safe, so a null type returns false.
        return TextUtils.equals("createvoicemeeting",type);
    }
}
