/*
 * Wraps a return code and message around an optional QueryResponseData payload. The whole object,
 * payload included, is passed between components as a Parcelable, with the payload nested in the
 * parcel under its class name.
 */
package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.melvarex.db.Id;
import com.melvarex.db.Transient;

@Keep
public class QueryResult implements Parcelable {

    public static final Creator<QueryResult> CREATOR = new Creator<QueryResult>() {
        @Override
        public QueryResult createFromParcel(Parcel in) {
            return new QueryResult(in);
        }

        @Override
        public QueryResult[] newArray(int size) {
            return new QueryResult[size];
        }
    };

    @Id(autoIncrement = true)
    private long _id;
    private int retCode;
    private String msg;
    @Transient
    private QueryResponseData data;

    public QueryResult(int retCode, String msg, QueryResponseData data) {
        this.retCode = retCode;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Reads in the same order writeToParcel writes; QueryResponseData's class loader is needed to
     * resolve the nested class name, and a null payload reads back as null.
     */
    protected QueryResult(Parcel in) {
        _id = in.readLong();
        retCode = in.readInt();
        msg = in.readString();
        data = in.readParcelable(QueryResponseData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public QueryResponseData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRetCode() {
        return retCode;
    }

    public long get_id() {
        return _id;
    }

    public void setData(QueryResponseData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeInt(retCode);
        dest.writeString(msg);
        // writeParcelable stores the payload's class name before its fields, which is why the
        // reader supplies a class loader.
        dest.writeParcelable(data, flags);
    }
}
