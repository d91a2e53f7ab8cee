package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A text message with up to two links under it; each link has a name, a value (its URL) and the
 * id of the light app it opens in.
 */
public class TextLinkMsgEntity extends RecMessageItem {

    public List<MsgAttach> msgAttaches = new ArrayList<>();

    public TextLinkMsgEntity() {
    }

    public TextLinkMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
        if (paramJson == null) {
            return;
        }
        try {
            JSONArray list = new JSONObject(paramJson).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                MsgAttach attach = new MsgAttach();
                attach.name = json.optString("name");
                attach.value = json.optString("value");
                attach.appid = json.optString("appid");
                msgAttaches.add(attach);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class MsgAttach {
        public String name;
        public String value;
        public String appid;
    }
}
