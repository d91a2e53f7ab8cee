package com.melvenix.android.dao;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.msgcache.model.ChatCacheInfo;

import java.util.List;

/**
 * Which span of a chat's messages the local cache holds.
 */
public class ChatCacheDao {

    /**
     * The oldest and newest cached message of the group; null when none is cached.
     */
    public static ChatCacheInfo getCacheInfo(String groupId) {
        List<RecMessageItem> newest = MsgCacheItem.loadMessages(groupId, null, 1);
        List<RecMessageItem> oldest = MsgCacheItem.loadOldest(groupId);
        if (newest.isEmpty() || oldest.isEmpty()) {
            return null;
        }
        ChatCacheInfo info = new ChatCacheInfo();
        info.startMsgId = oldest.get(0).msgId;
        info.endMsgId = newest.get(0).msgId;
        return info;
    }
}
