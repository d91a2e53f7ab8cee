package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.request.CreateGroupRequestV3;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The new group of a CreateGroupRequest, stored in the group cache. The ids added here stand for
 * the members when the answer lists none.
 */
public class CreateGroupResponse extends NetResponse {
    private List<String> personIds = new ArrayList<>();
    private Group group;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if (data.optJSONArray("participantIds") == null || data.optJSONArray("participantIds").length() == 0) {
            List<String> ids = new ArrayList<>();
            for (String id : personIds) {
                if (!TextUtils.equals(id, Me.get().id)) {
                    ids.add(id);
                }
            }
            data.put("participantIds", new org.json.JSONArray(ids));
        }
        group = CreateGroupRequestV3.parseAndCacheResponse(data);
    }

    public void addPersonId(String personId) {
        personIds.add(personId);
    }

    public Group getGroup() {
        return group;
    }
}
