package com.dornemex.eas.eclite.model.transform;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * Fills the fields of a message that its param carries (file extension, video flag) before it is shown
 * or stored.
 */
public class MessageTransformer {

    public static RecMessageItem transMsg(RecMessageItem msg) {
        if (msg == null || TextUtils.isEmpty(msg.paramJson)) {
            return msg;
        }
        try {
            JSONObject param = new JSONObject(msg.paramJson);
            if (TextUtils.isEmpty(msg.ext)) {
                msg.ext = param.optString("ext", msg.ext);
            }
            if (param.optInt("ftype") == 3 || param.optBoolean("isVideo")) {
                msg.isVideo = true;
            }
        } catch (Exception e) {
            // a param that is not JSON carries nothing to fill
        }
        return msg;
    }
}
