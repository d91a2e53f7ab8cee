/*
 * Carries the response to a collection request: a return code and message, the target id, a
 * request sign, a timestamp, the CollectPoint list and a pass-through string. It can be copied
 * through a constructor and sent as a Parcelable, with writeToParcel and the Parcel constructor
 * sharing one field order. toString always shows retCode and msg, and shows the other fields only
 * when they hold a value.
 */
package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.melvarex.db.Id;

import java.util.Arrays;
import java.util.List;

/**
 * 采集响应参数
 */
@Keep
public class CollectResponseData implements Parcelable, Cloneable {

    private static final int INVALID_CODE = -1;
    public static final Creator<CollectResponseData> CREATOR = new Creator<CollectResponseData>() {
        @Override
        public CollectResponseData createFromParcel(Parcel in) {
            return new CollectResponseData(in);
        }

        @Override
        public CollectResponseData[] newArray(int size) {
            return new CollectResponseData[size];
        }
    };
    /**
     * Starts at INVALID_CODE, -1, which toString treats as unset.
     */
    private long timestamp = INVALID_CODE;
    /**
     * 唯一键
     */
    @Id(autoIncrement = true)
    private long _id;
    /**
     * 响应报文错误码
     */
    private int retCode;
    /**
     * 响应报文描述
     */
    private String msg;
    private String poiId;

    /**
     * 用于唯一标识请求的 key
     */
    private String requestSign;

    /**
     * Parcelled with writeTypedList and rebuilt with CollectPoint.CREATOR; a null list survives as
     * null.
     */
    private List<CollectPoint> collectPoints;
    /**
     * 透传字段
     */
    private String passThrough;

    public CollectResponseData() {
    }

    /**
     * Reads _id, retCode, msg, poiId, timestamp, requestSign, the point list and passThrough in
     * that order, which must match writeToParcel exactly. Here timestamp sits after poiId, unlike
     * in CollectQueryData.
     */
    protected CollectResponseData(Parcel in) {
        _id = in.readLong();
        retCode = in.readInt();
        msg = in.readString();
        poiId = in.readString();
        timestamp = in.readLong();
        requestSign = in.readString();
        collectPoints = in.createTypedArrayList(CollectPoint.CREATOR);
        passThrough = in.readString();
    }

    /**
     * Copies each field from another instance, but the collectPoints list is shared rather than
     * duplicated, so changing its contents affects both objects. A null argument throws
     * NullPointerException on the first field access.
     */
    public CollectResponseData(CollectResponseData in) {
        _id = in._id;
        retCode = in.retCode;
        msg = in.msg;
        poiId = in.poiId;
        timestamp = in.timestamp;
        requestSign = in.requestSign;
        collectPoints = in.collectPoints;
        passThrough = in.passThrough;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<CollectPoint> getCollectPoints() {
        return collectPoints;
    }

    public String getMsg() {
        return msg;
    }

    public String getPassThrough() {
        return passThrough;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getRequestSign() {
        return requestSign;
    }

    public int getRetCode() {
        return retCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long get_id() {
        return _id;
    }

    public void setCollectPoints(List<CollectPoint> collectPoints) {
        this.collectPoints = collectPoints;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPassThrough(String passThrough) {
        this.passThrough = passThrough;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setRequestSign(String requestSign) {
        this.requestSign = requestSign;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");

        // retCode and msg are appended unconditionally, so a null msg shows as msg='null'.
        sb.append("retCode=").append(retCode);
        sb.append(", msg='").append(msg).append("'");

        if (!TextUtils.isEmpty(poiId)) {
            sb.append(", poiId='").append(poiId).append("'");
        }

        if (timestamp != -1) {
            sb.append(", timestamp='").append(timestamp).append("'");
        }

        if (!TextUtils.isEmpty(requestSign)) {
            sb.append(", requestSign='").append(requestSign).append("'");
        }

        if (null != collectPoints && !collectPoints.isEmpty()) {
            sb.append(", collectPoints=").append(Arrays.toString(collectPoints.toArray())).append("'");
        }

        if (!TextUtils.isEmpty(passThrough)) {
            sb.append(", passThrough='").append(passThrough).append("'");
        }

        return sb.append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel layout; reorder it only together with the Parcel constructor.
        dest.writeLong(_id);
        dest.writeInt(retCode);
        dest.writeString(msg);
        dest.writeString(poiId);
        dest.writeLong(timestamp);
        dest.writeString(requestSign);
        dest.writeTypedList(collectPoints);
        dest.writeString(passThrough);
    }
}
