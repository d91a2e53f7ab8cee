package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;

import org.json.JSONObject;

import java.util.List;

/**
 * A red packet (type 19). redpkgExtType "exclusive" names its receivers in users, "reward" comes
 * from an app; a template id gives the themed skin.
 */
public class RedPacketMsgEntity extends RecMessageItem {

    public String redId;
    public String title;
    public String fromAppName;
    public String redpkgExtType;
    public String redpkgTemplateId;
    public List<ExclusiveRedPacketPerson> users;

    public RedPacketMsgEntity() {
    }

    public RedPacketMsgEntity(RecMessageItem item) {
        EntityCopier.copy(item, this);
    }

    public void parseParam() {
        if (paramJson == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramJson);
            redId = json.optString("redId");
            title = json.optString("title", json.optString("redMessage"));
            fromAppName = json.optString("appName");
            redpkgExtType = json.optString("redpkgExtType", null);
            redpkgTemplateId = json.optString("redpkgTemplateId", null);
            String usersJson = json.optString("users", null);
            if (usersJson != null) {
                users = new Gson().fromJson(usersJson, new TypeToken<List<ExclusiveRedPacketPerson>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
