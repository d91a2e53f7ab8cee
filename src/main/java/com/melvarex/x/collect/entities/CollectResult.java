/*
 * Wraps the outcome of a collection call as a return code, a message and an optional
 * CollectResponseData, together with an auto-incremented key, a foreign id carrying a @DbIndex for
 * GC, and a request sign. The public constructor fills only the code, message and data. _id and
 * foreign_config_id come from setters or a parcel, and requestSign only from a parcel.
 */
package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.melvarex.db.DbIndex;
import com.melvarex.db.Id;
import com.melvarex.db.Transient;

/**
 * 响应结果
 */
@Keep
public class CollectResult implements Parcelable {
    public static final Creator<CollectResult> CREATOR = new Creator<CollectResult>() {
        @Override
        public CollectResult createFromParcel(Parcel in) {
            return new CollectResult(in);
        }

        @Override
        public CollectResult[] newArray(int size) {
            return new CollectResult[size];
        }
    };
    /**
     * 响应码
     */
    private int retCode;
    /**
     * 响应描述
     */
    private String msg;

    @Transient
    private CollectResponseData data;
    /**
     * 唯一键
     */
    @Id(autoIncrement = true)
    private long _id;
    @DbIndex(tableName = "GC")
    private long foreign_config_id;
    /**
     * 用于标识请求的sign
     */
    private String requestSign;

    public CollectResult(int code, String msg, CollectResponseData data) {
        retCode = code;
        this.msg = msg;
        this.data = data;
    }

    protected CollectResult(Parcel in) {
        _id = in.readLong();
        foreign_config_id = in.readLong();
        retCode = in.readInt();
        msg = in.readString();
        // Uses CollectResponseData's class loader so the nested object can be recreated; a null
        // data written by writeParcelable comes back as null.
        data = in.readParcelable(CollectResponseData.class.getClassLoader());
        requestSign = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public CollectResponseData getData() {
        return data;
    }

    public long getForeign_config_id() {
        return foreign_config_id;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestSign() {
        return requestSign;
    }

    public int getRetCode() {
        return retCode;
    }

    public long get_id() {
        return _id;
    }

    public void setForeign_config_id(long foreign_config_id) {
        this.foreign_config_id = foreign_config_id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order _id, foreign_config_id, retCode, msg, data, requestSign must match the Parcel
        // constructor.
        dest.writeLong(_id);
        dest.writeLong(foreign_config_id);
        dest.writeInt(retCode);
        dest.writeString(msg);
        dest.writeParcelable(data, flags);
        dest.writeString(requestSign);
    }

}
