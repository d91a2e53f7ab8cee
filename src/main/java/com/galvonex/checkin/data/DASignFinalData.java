package com.galvonex.checkin.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页签到列表中显示的一条记录
 */
public class DASignFinalData implements Serializable, Comparable<DASignFinalData> {
    private String recordId;
    private String removeRecordId;
    private String name;
    private String time;
    private long lTime;
    private String feature;
    private String featureDetail;
    private String photoIds;
    private List<PhotoAttachment> photoAttachments = new ArrayList<>();
    private String pointId;
    private int pointIndex;
    private String pointType;
    private int type;
    private boolean noWork;
    private boolean signOffline;
    private boolean turnLeft;
    private boolean composite;
    private boolean pointTitle;
    private boolean supportUpdate;
    private boolean canExpand;
    private boolean highLight;
    private boolean yesterdaySign;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getlTime() {
        return lTime;
    }

    public void setlTime(long lTime) {
        this.lTime = lTime;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getFeatureDetail() {
        return featureDetail;
    }

    public void setFeatureDetail(String featureDetail) {
        this.featureDetail = featureDetail;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public List<PhotoAttachment> getPhotoAttachments() {
        return photoAttachments;
    }

    public void setPhotoAttachments(List<PhotoAttachment> photoAttachments) {
        this.photoAttachments = photoAttachments;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isNoWork() {
        return noWork;
    }

    public void setNoWork(boolean noWork) {
        this.noWork = noWork;
    }

    public boolean isSignOffline() {
        return signOffline;
    }

    public void setSignOffline(boolean signOffline) {
        this.signOffline = signOffline;
    }

    public boolean isTurnLeft() {
        return turnLeft;
    }

    public void setTurnLeft(boolean turnLeft) {
        this.turnLeft = turnLeft;
    }

    public boolean isComposite() {
        return composite;
    }

    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    public boolean isPointTitle() {
        return pointTitle;
    }

    public void setPointTitle(boolean pointTitle) {
        this.pointTitle = pointTitle;
    }

    public boolean isSupportUpdate() {
        return supportUpdate;
    }

    public void setSupportUpdate(boolean supportUpdate) {
        this.supportUpdate = supportUpdate;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public boolean isYesterdaySign() {
        return yesterdaySign;
    }

    public void setYesterdaySign(boolean yesterdaySign) {
        this.yesterdaySign = yesterdaySign;
    }

    /**
     * 按打卡点顺序，同一打卡点内按签到时间；没有时间的占位记录排在该打卡点最前
     */
    @Override
    public int compareTo(DASignFinalData other) {
        if (pointIndex != other.pointIndex) {
            return pointIndex < other.pointIndex ? -1 : 1;
        }
        return lTime < other.lTime ? -1 : (lTime == other.lTime ? 0 : 1);
    }

    /**
     * 记录上的一张照片
     */
    public static class PhotoAttachment implements Serializable {
        private String originalUrl;
        private String thumbUrl;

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
    }
}
