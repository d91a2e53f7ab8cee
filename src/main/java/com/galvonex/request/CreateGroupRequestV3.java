package com.galvonex.request;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Creates a group chat with the settings of CreateGroupSettingActivity (name, members, classify, custom
 * avatar file, who may @all, whether newcomers see the history; groupClass only for sale groups). The
 * answer is the new group as JSON; parseAndCacheResponse turns it into a stored Group.
 */
public class CreateGroupRequestV3 extends PureJSONRequest<JSONObject> {
    private final String groupName;
    private final List<String> personIds;
    private final String groupClassifyId;
    private final String customHeaderId;
    private final boolean onlyManagerAtAll;
    private final boolean allowNewMemberViewHistory;
    private final String groupClass;
    private boolean extGroup;

    public CreateGroupRequestV3(String groupName, List<String> personIds, String groupClassifyId, String customHeaderId,
                                boolean onlyManagerAtAll, boolean allowNewMemberViewHistory, String groupClass,
                                Response.Listener<JSONObject> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v3/createGroup.action"), listener);
        this.groupName = groupName;
        this.personIds = personIds;
        this.groupClassifyId = groupClassifyId;
        this.customHeaderId = customHeaderId;
        this.onlyManagerAtAll = onlyManagerAtAll;
        this.allowNewMemberViewHistory = allowNewMemberViewHistory;
        this.groupClass = groupClass;
    }

    /**
     * An external group may take members from outside the company.
     */
    public void setExtGroup(boolean extGroup) {
        this.extGroup = extGroup;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupName", groupName);
        json.put("userIds", new JSONArray(personIds));
        json.putOpt("classifyId", groupClassifyId);
        json.putOpt("headerId", customHeaderId);
        json.put("onlyManagerAtAll", onlyManagerAtAll);
        json.put("allowNewMemberViewHistory", allowNewMemberViewHistory);
        json.putOpt("groupClass", groupClass);
        json.put("extGroup", extGroup);
        return json.toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * The created group (groupId, groupName, groupType, status, headerUrl, participantIds), stored in the
     * group table. The current user is not listed among the participants.
     */
    public static Group parseAndCacheResponse(JSONObject json) {
        Group group = new Group();
        group.groupId = json.optString("groupId");
        group.groupName = json.optString("groupName");
        group.groupType = json.optInt("groupType", 2);
        group.status = json.optInt("status");
        group.headerUrl = json.optString("headerUrl");
        group.groupClass = json.optString("groupClass");
        JSONArray ids = json.optJSONArray("participantIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.optString(i);
            if (!TextUtils.isEmpty(id) && !TextUtils.equals(id, Me.get().id)) {
                group.paticipantIds.add(id);
            }
        }
        GroupCacheItem.save(group);
        return group;
    }
}
