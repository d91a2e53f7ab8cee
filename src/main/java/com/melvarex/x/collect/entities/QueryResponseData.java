/*
 * Holds the response of a collect query: a return code, a message, timestamp, request signature,
 * pass-through text, a record count and a list of CollectQueryData. It travels between components
 * as a Parcelable, and the Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. The copy constructor gives a second object with the same field values. toString
 * prints only the fields that differ from their unset defaults.
 */
package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.melvarex.db.Id;

import java.util.Arrays;
import java.util.List;

@Keep
public class QueryResponseData implements Parcelable, Cloneable {

    /**
     * Marks an unset int field; both retCode and recordsCount start at -1 until a response fills
     * them.
     */
    private static final int INVALID_CODE = -1;

    /**
     * Rebuilds instances through the protected Parcel constructor, so changes to the field order
     * go there and in writeToParcel together.
     */
    public static final Creator<QueryResponseData> CREATOR = new Creator<QueryResponseData>() {
        @Override
        public QueryResponseData createFromParcel(Parcel in) {
            return new QueryResponseData(in);
        }

        @Override
        public QueryResponseData[] newArray(int size) {
            return new QueryResponseData[size];
        }
    };

    /**
     * Row key for the db layer, flagged as auto-increment, and also carried through parcels so it
     * survives a round trip.
     */
    @Id(autoIncrement = true)
    private long _id;

    private int retCode = INVALID_CODE;
    private String msg;
    /**
     * -1 means no timestamp; toString leaves the field out in that case.
     */
    private long timestamp = -1L;
    private String requestSign;
    private String passThrough;
    private int recordsCount = INVALID_CODE;//记录数

    private List<CollectQueryData> collectList;

    public QueryResponseData() {

    }

    /**
     * Reads _id, retCode, msg, timestamp, requestSign, passThrough, recordsCount, then the list;
     * any mismatch with writeToParcel shifts every later value.
     */
    protected QueryResponseData(Parcel in) {
        _id = in.readLong();
        retCode = in.readInt();
        msg = in.readString();
        timestamp = in.readLong();
        requestSign = in.readString();
        passThrough = in.readString();
        recordsCount = in.readInt();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        collectList = in.createTypedArrayList(CollectQueryData.CREATOR);
    }

    /**
     * Copies the list reference, not its elements, so both objects share one list. recordsCount is
     * copied like the other fields.
     */
    public QueryResponseData(QueryResponseData data) {
        this._id = data._id;
        this.retCode = data.retCode;
        this.msg = data.msg;
        this.timestamp = data.timestamp;
        this.requestSign = data.requestSign;
        this.collectList = data.collectList;
        this.passThrough = data.passThrough;
        this.recordsCount = data.recordsCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<CollectQueryData> getCollectList() {
        return collectList;
    }

    public String getMsg() {
        return msg;
    }

    public String getPassThrough() {
        return passThrough;
    }

    public int getRecordsCount() {
        return recordsCount;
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

    public void setCollectList(List<CollectQueryData> collectList) {
        this.collectList = collectList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPassThrough(String passThrough) {
        this.passThrough = passThrough;
    }

    public void setRecordsCount(int recordsCount) {
        this.recordsCount = recordsCount;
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
        // retCode and msg are always printed; the rest appear only when set, so retCode 0, msg
        // "ok" and all other fields at their defaults gives {retCode=0, msg='ok'}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("retCode=").append(retCode);
        sb.append(", msg='").append(msg).append("'");
        if (timestamp != -1) sb.append(", timestamp='").append(timestamp).append("'");
        if (!TextUtils.isEmpty(requestSign)) sb.append(", requestSign='").append(requestSign).append("'");
        if (!TextUtils.isEmpty(passThrough)) sb.append(", passThrough='").append(passThrough).append("'");
        if (recordsCount != -1) sb.append(", recordsCount=").append(recordsCount).append("'");
        // Empty and null lists are both left out of the text.
        if (collectList != null && !collectList.isEmpty()) sb.append(", collectList=").append(Arrays.toString(collectList.toArray()));
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeInt(retCode);
        dest.writeString(msg);
        dest.writeLong(timestamp);
        dest.writeString(requestSign);
        dest.writeString(passThrough);
        dest.writeInt(recordsCount);
        dest.writeTypedList(collectList);
    }
}
