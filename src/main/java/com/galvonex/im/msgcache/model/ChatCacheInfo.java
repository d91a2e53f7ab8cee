package com.galvonex.im.msgcache.model;

/**
 * The span of a chat's messages kept in the local cache, from startMsgId to endMsgId.
 */
public class ChatCacheInfo {

    public String startMsgId;
    public String endMsgId;
}
