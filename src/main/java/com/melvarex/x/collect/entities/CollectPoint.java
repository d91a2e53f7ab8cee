package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个采集点（cc 采集码、t 时间、la/lo 坐标、pt 透传）
 */
public class CollectPoint implements Parcelable {
    public static final Creator<CollectPoint> CREATOR = new Creator<CollectPoint>() {
        @Override
        public CollectPoint createFromParcel(Parcel in) {
            return new CollectPoint(in);
        }

        @Override
        public CollectPoint[] newArray(int size) {
            return new CollectPoint[size];
        }
    };

    private String collectCode;
    private long timestamp;
    private double latitude;
    private double longitude;
    private String passThrough;

    public CollectPoint() {
    }

    protected CollectPoint(Parcel in) {
        collectCode = in.readString();
        timestamp = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        passThrough = in.readString();
    }

    public String getCollectCode() {
        return collectCode;
    }

    public void setCollectCode(String collectCode) {
        this.collectCode = collectCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(String passThrough) {
        this.passThrough = passThrough;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(collectCode);
        dest.writeLong(timestamp);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(passThrough);
    }

    @Override
    public String toString() {
        return "CollectPoint{collectCode=" + collectCode + ", timestamp=" + timestamp + ", latitude=" + latitude + ", longitude=" + longitude + ", passThrough=" + passThrough + "}";
    }
}
