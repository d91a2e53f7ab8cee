package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 删除已采集 POI 的请求
 */
public class DeleteData implements Parcelable {
    public static final Creator<DeleteData> CREATOR = new Creator<DeleteData>() {
        @Override
        public DeleteData createFromParcel(Parcel in) {
            return new DeleteData(in);
        }

        @Override
        public DeleteData[] newArray(int size) {
            return new DeleteData[size];
        }
    };

    private String poiId;
    private String collectCode;
    private String token;
    private String passThrough;
    private long timestamp;

    public DeleteData() {
    }

    protected DeleteData(Parcel in) {
        poiId = in.readString();
        collectCode = in.readString();
        token = in.readString();
        passThrough = in.readString();
        timestamp = in.readLong();
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getCollectCode() {
        return collectCode;
    }

    public void setCollectCode(String collectCode) {
        this.collectCode = collectCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(String passThrough) {
        this.passThrough = passThrough;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeString(collectCode);
        dest.writeString(token);
        dest.writeString(passThrough);
        dest.writeLong(timestamp);
    }

    @Override
    public String toString() {
        return "DeleteData{poiId=" + poiId + ", collectCode=" + collectCode + ", token=" + token + ", passThrough=" + passThrough + ", timestamp=" + timestamp + "}";
    }
}
