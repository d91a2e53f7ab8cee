/*
 * Holds one marked range of a message's text: a start offset and a length, plus a type string and
 * a data string, with plain getters and setters. It can be written to and read from a Parcel,
 * turned into a JSON object with the keys start, length, type and data, and sorted by start
 * because compareTo delegates to compareByStart.
 */
package com.galvonex.im;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示文本消息中的一段文本的标记，比如at，link等
 * 记录该段文本在父文本中的起始偏移、长度、类型和携带的数据
 */
public class MarkBlock implements Parcelable, Comparable {
    @Override
    public int compareTo(Object o) {
        // Orders blocks by ascending start only, so blocks with equal starts compare as equal.
        // Passing anything other than a MarkBlock throws ClassCastException from the cast.
        return compareByStart((MarkBlock) o);
    }

    //在父文本中的位置，起始偏移
    private int start;
    //在父文本中的位置，长度
    private int length;
    //item type
    private String type;
    //item 携带的文本数据
    private String data;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order start, length, type, data. The Parcel constructor reads
        // them back in the same order, so the two must change together.
        dest.writeInt(this.start);
        dest.writeInt(this.length);
        dest.writeString(this.type);
        dest.writeString(this.data);
    }

    public MarkBlock() {
    }

    protected MarkBlock(Parcel in) {
        this.start = in.readInt();
        this.length = in.readInt();
        this.type = in.readString();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<MarkBlock> CREATOR = new Parcelable.Creator<MarkBlock>() {
        @Override
        public MarkBlock createFromParcel(Parcel source) {
            return new MarkBlock(source);
        }

        @Override
        public MarkBlock[] newArray(int size) {
            return new MarkBlock[size];
        }
    };

    public int compareByStart(MarkBlock other) {
        // The result comes from plain subtraction: negative, zero or positive. For example, starts
        // 2 and 5 give -3.
        return this.start - other.start;
    }

    public JSONObject toJSONObject() {
        // Keys match the field names and are the same four keys that MarkBlockHelper.fromJSONArray
        // reads back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start", start);
            jsonObject.put("length", length);
            jsonObject.put("type", type);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "MarkBlock{" +
                "start=" + start +
                ", length=" + length +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
