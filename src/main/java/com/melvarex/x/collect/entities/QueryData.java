package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询已采集 POI 的请求
 */
public class QueryData implements Parcelable {
    public static final Creator<QueryData> CREATOR = new Creator<QueryData>() {
        @Override
        public QueryData createFromParcel(Parcel in) {
            return new QueryData(in);
        }

        @Override
        public QueryData[] newArray(int size) {
            return new QueryData[size];
        }
    };

    private String poiId;
    private String collectorId;
    private String token;
    private String passThrough;
    private long timestamp;

    public QueryData() {
    }

    protected QueryData(Parcel in) {
        poiId = in.readString();
        collectorId = in.readString();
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

    public String getCollectorId() {
        return collectorId;
    }

    public void setCollectorId(String collectorId) {
        this.collectorId = collectorId;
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
        dest.writeString(collectorId);
        dest.writeString(token);
        dest.writeString(passThrough);
        dest.writeLong(timestamp);
    }

    @Override
    public String toString() {
        return "QueryData{poiId=" + poiId + ", collectorId=" + collectorId + ", token=" + token + ", passThrough=" + passThrough + ", timestamp=" + timestamp + "}";
    }
}
