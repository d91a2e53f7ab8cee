package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.KdFileInfo;

/**
 * What the server gave a sent message: its group, id and send time, and for a sent file the stored file.
 */
public abstract class SendResponse {
    private KdFileInfo fileInfo;

    public abstract String getGroupId();

    public abstract String getMsgId();

    public abstract String getSendTime();

    public KdFileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(KdFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
