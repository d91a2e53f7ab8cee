package com.galvonex.checkin.event;

/**
 * EventBus 消息：101 离线记录新增或上传，102 离线记录删除
 */
public class AttendEventMessage {
    private int notifyType;

    public AttendEventMessage(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getNotifyType() {
        return notifyType;
    }
}
