package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * 一个附件（签到照片等）：本地原图与缩略图路径、上传后的文件 id
 */
public class StatusAttachment implements Serializable {

    public enum AttachmentType {
        UNKNOWN, IMAGE
    }

    private AttachmentType type = AttachmentType.UNKNOWN;
    private String fileId;
    private String serviceID;
    private String originalUrl;
    private String thumbUrl;
    private String mBmiddleUrl;
    private long size;

    public AttachmentType getType() {
        return type;
    }

    public void setType(AttachmentType type) {
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getmBmiddleUrl() {
        return mBmiddleUrl;
    }

    public void setmBmiddleUrl(String mBmiddleUrl) {
        this.mBmiddleUrl = mBmiddleUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
