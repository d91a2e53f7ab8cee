package com.galvonex.checkin.data;

import com.melvenix.android.domain.StatusAttachment;

import java.io.Serializable;
import java.util.List;

/**
 * 拍照签到的结果：类型 5（内勤）或 6（外勤），照片与离线凭证
 */
public class PictureSignBean implements Serializable {
    private List<StatusAttachment> attachments;
    private int type;
    private String photoIds;
    private String feature;
    private String configId;
    private String recordId;
    private String removeRecordId;
    private String token;
    private long time;
    private boolean signOffline;

    public PictureSignBean(List<StatusAttachment> attachments) {
        this.attachments = attachments;
    }

    public List<StatusAttachment> getAttachments() {
        return attachments;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRemoveRecordId() {
        return removeRecordId;
    }

    public void setRemoveRecordId(String removeRecordId) {
        this.removeRecordId = removeRecordId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSignOffline() {
        return signOffline;
    }

    public void setSignOffline(boolean signOffline) {
        this.signOffline = signOffline;
    }
}
