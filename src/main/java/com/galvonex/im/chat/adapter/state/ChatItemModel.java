/*
 * Holds the state of one chat item: group identity, display text, view listeners, unread counts,
 * per-user meeting events, and three message lists. The full constructor copies groupType,
 * headerUrl and status from a given group. bindGroupIfAbsent attaches a group later without
 * replacing one already set. refreshUnreadCounts reloads counts from MsgUnreadCacheItem for the
 * current groupId, and updateLatestMsgTime only moves latestMsgTime forward.
 */
package com.galvonex.im.chat.adapter.state;

import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.domain.MeetingEvents;
import com.galvonex.utils.GroupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天实体类
 */
public class ChatItemModel {

    public String groupId;

    public Group group;

    public boolean isExpanded;

    public int layoutId;

    public int viewType;

    public String headerUrl;

    public String displayName;
    public String subtitle;
    public String latestMsgTime;

    public int groupType;

    public int status;

    public String publicId;

    public View.OnClickListener clickListener;

    public View.OnTouchListener touchListener;

    public String userId;

    public PersonDetail personDetail;

    public View.OnLongClickListener longClickListener;

    public int itemPosition;

    public boolean isLoading = false;

    public String lastQuery = null;

    public Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

    private HashMap<String, MeetingEvents> personMap = null;

    public List<RecMessageItem> pendingMessages = new ArrayList<>();
    public List<RecMessageItem> sentMessages = new ArrayList<>();
    public List<RecMessageItem> failedMessages = new ArrayList<>();

    public ChatItemModel() {
    }


    /**
     * groupId comes from the argument, not from group.groupId. With a null group the four ids are
     * still stored, while group, groupType, headerUrl and status keep their defaults of null and
     * 0.
     */
    public ChatItemModel(String groupId, Group group, String publicId, String userId,
                         PersonDetail personDetail) {
        this.groupId = groupId;
        this.publicId = publicId;
        this.userId = userId;
        this.personDetail = personDetail;
        if (group == null) {
            return;
        }
        groupType = group.groupType;
        headerUrl = group.headerUrl;
        status = group.status;
        this.group = group;
    }

    /**
     * 存在就不替换
     */
    public void bindGroupIfAbsent(Group group) {
        if (group == null) {
            return;
        }
        if (this.group != null) {
            return;
        }
        // Unlike the constructor, this overwrites groupId with group.groupId but leaves groupType,
        // headerUrl and status unchanged.
        this.group = group;
        this.groupId = group.groupId;
    }

    public void refreshUnreadCounts() {
        // Clearing first drops keys that the new query no longer returns; groupId must be set
        // before calling.
        unreadCounts.clear();
        unreadCounts.putAll(MsgUnreadCacheItem.queryMsgUnreadByGroupId(groupId));
    }

    public HashMap<String, MeetingEvents> getPersonMap() {
        return personMap;
    }


    public boolean isParticipant() {
        return GroupUtils.isParticipant(status, groupId, null != group ? group.paticipantIds : null);
    }

    public void setPersonMap(HashMap<String, MeetingEvents> personMap) {
        this.personMap = personMap;
    }

    public boolean isPersonMissing(String userId) {
        // True only for a non-empty userId when a map has been set and it has no entry or a null
        // value for that user. Before setPersonMap the result is false, not missing.
        return !TextUtils.isEmpty(userId) && personMap != null && personMap.get(userId) == null;
    }

    public MeetingEvents getPerson(String userId) {
        // Mirrors isPersonMissing: an empty userId or no map gives null.
        return TextUtils.isEmpty(userId) || personMap == null ? null : personMap.get(userId);
    }

    //更新到 latestMsgTime 如果有调用者需要根据是否更新进行额外的操作，则提供flag
    public boolean updateLatestMsgTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            // Times compare as strings. With latestMsgTime "10:15", "10:20" replaces it and
            // returns true, while "10:05" or an equal value returns false. An empty time never
            // updates.
            if (TextUtils.isEmpty(latestMsgTime) || time.compareTo(latestMsgTime) > 0) {
                latestMsgTime = time;
                return true;
            }
        }
        return false;
    }

}
