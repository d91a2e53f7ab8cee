package com.melvenix.android.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * A push from the long link: its cmd id and raw (UTF-8 JSON) buffer, handed to the IM core, and the
 * fields read from it when it is shown as a notification or handed to the meeting module:
 * {content, groupId, mode, muteRing, yzjRoomId}.
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int cmdId;
    public final byte[] buffer;
    public String content;
    public String groupId;
    public int mode;
    public boolean muteRing;
    public String yzjRoomId;

    public PushMessage(int cmdId, byte[] buffer) {
        this.cmdId = cmdId;
        this.buffer = buffer;
        try {
            JSONObject json = new JSONObject(new String(buffer, Charset.forName("UTF-8")));
            content = json.optString("content");
            groupId = json.optString("groupId", null);
            mode = json.optInt("mode");
            muteRing = json.optBoolean("muteRing");
            yzjRoomId = json.optString("yzjRoomId", null);
        } catch (JSONException ignored) {
            // not JSON: a push without fields
        }
    }
}
