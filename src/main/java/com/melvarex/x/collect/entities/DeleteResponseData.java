package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 删除采集结果的返回数据（pt 透传、rs 请求签名、t 时间）
 */
public class DeleteResponseData implements Parcelable {
    public static final Creator<DeleteResponseData> CREATOR = new Creator<DeleteResponseData>() {
        @Override
        public DeleteResponseData createFromParcel(Parcel in) {
            return new DeleteResponseData(in);
        }

        @Override
        public DeleteResponseData[] newArray(int size) {
            return new DeleteResponseData[size];
        }
    };

    private String passThrough;
    private String requestSign;
    private long timestamp;

    public DeleteResponseData() {
    }

    protected DeleteResponseData(Parcel in) {
        passThrough = in.readString();
        requestSign = in.readString();
        timestamp = in.readLong();
    }

    public String getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(String passThrough) {
        this.passThrough = passThrough;
    }

    public String getRequestSign() {
        return requestSign;
    }

    public void setRequestSign(String requestSign) {
        this.requestSign = requestSign;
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
        dest.writeString(passThrough);
        dest.writeString(requestSign);
        dest.writeLong(timestamp);
    }

    @Override
    public String toString() {
        return "DeleteResponseData{passThrough=" + passThrough + ", requestSign=" + requestSign + ", timestamp=" + timestamp + "}";
    }
}
