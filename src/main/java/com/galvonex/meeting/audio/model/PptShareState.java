/*
 * Snapshot of one share push, built in VoiceCallHandler.isCallEvent and posted on the EventBus.
 * status holds the push type (2 to 6), and only the fields that the type carries are set.
 */
package com.galvonex.meeting.audio.model;

public class PptShareState {
    private String channelId;//通道号
    private String shareUserId;
    /**
     * Equal to the push type: 3 sets shareUserId, 4 sets fileId, page and time, 5 sets fromUserId,
     * 6 sets eventMsg.
     */
    private int status;
    /**
     * Stays 0 unless a type-4 push sets it, where a missing value becomes -1.
     */
    private int currentPageIndex;
    private String eventMsg;
    private String fileId;
    /**
     * Time from the type-4 push, 0 when absent or for other types.
     */
    private long updateTime;
    private String fromUserId;   // 操作用户

    public PptShareState(int status, String channelId) {
        this.status = status;
        this.channelId = channelId;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public void setEventMsg(String eventMsg) {
        this.eventMsg = eventMsg;
    }
}
