/*
 * Holds one collected record: the name of the object to collect, its floor, building and
 * administrative location fields, a timestamp, token, collector id, extension and pass-through
 * text. The @Table annotation maps it to the name DC with an auto-incremented _id. It can be
 * written to a Parcel, and its Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them.
 */
package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.melvarex.db.Id;
import com.melvarex.db.Table;

@Table(name = "DC")
@Keep
public class CollectData implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Creator<CollectData> CREATOR = new Creator<CollectData>() {
        @Override
        public CollectData createFromParcel(Parcel in) {
            return new CollectData(in);
        }

        @Override
        public CollectData[] newArray(int size) {
            return new CollectData[size];
        }
    };
    /**
     * 唯一键
     */
    @Id(autoIncrement = true)
    private long _id;

    /**
     * Unlike CollectQueryData and CollectResponseData, this timestamp has no -1 default, so an
     * unset value stays 0.
     */
    private long timestamp;

    /**
     * 需要采集对象的名称
     */
    private String name;
    /**
     * 楼层名称
     */
    private String floorName;
    /**
     * 楼栋
     */
    private String building;

    /**
     * 区域
     */
    private String area;

    /**
     * 地址
     */
    private String address;

    /**
     * 街道/乡镇/场镇
     */
    private String street;

    /**
     * 地区
     */
    private String region;
    /**
     * 城市
     */
    private String city;
    /**
     * 省份
     */
    private String province;

    /**
     * 业务扩展字段
     */
    private String collectExt;

    private String token;

    /**
     * 采集人工号
     */
    private String collectorId;

    /**
     * 透传字段
     */
    private String passThrough;

    /**
     * Leaves every field at its Java default, which is 0 for _id and timestamp and null for the
     * strings, so the setters are expected to fill it afterwards.
     */
    public CollectData() {
    }

    /**
     * Reads in the same sequence as writeToParcel: _id and timestamp as longs, then the thirteen
     * strings from name to passThrough. Adding, removing or reordering a field must change both
     * methods together, or every later field is read from the wrong slot.
     */
    protected CollectData(Parcel in) {
        _id = in.readLong();
        this.timestamp = in.readLong();
        this.name = in.readString();
        this.floorName = in.readString();
        this.building = in.readString();
        this.area = in.readString();
        this.address = in.readString();
        this.street = in.readString();
        this.region = in.readString();
        this.city = in.readString();
        this.province = in.readString();
        this.collectExt = in.readString();
        this.token = in.readString();
        this.collectorId = in.readString();
        this.passThrough = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and come back as null from readString, so unset fields
        // survive the round trip.
        dest.writeLong(_id);
        dest.writeLong(this.timestamp);
        dest.writeString(this.name);
        dest.writeString(this.floorName);
        dest.writeString(this.building);
        dest.writeString(this.area);
        dest.writeString(this.address);
        dest.writeString(this.street);
        dest.writeString(this.region);
        dest.writeString(this.city);
        dest.writeString(this.province);
        dest.writeString(this.collectExt);
        dest.writeString(this.token);
        dest.writeString(this.collectorId);
        dest.writeString(this.passThrough);
    }



    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getBuilding() {
        return building;
    }

    public String getCity() {
        return city;
    }

    public String getCollectExt() {
        return collectExt;
    }

    public String getCollectorId() {
        return collectorId;
    }

    public String getFloorName() {
        return floorName;
    }



    public String getName() {
        return name;
    }

    public String getPassThrough() {
        return passThrough;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public String getStreet() {
        return street;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCollectExt(String collectExt) {
        this.collectExt = collectExt;
    }

    public void setCollectorId(String collectorId) {
        this.collectorId = collectorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }



    public void setName(String name) {
        this.name = name;
    }

    public void setPassThrough(String passThrough) {
        this.passThrough = passThrough;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegion(String region) {
        this.region = region;
    }



    public void setStreet(String street) {
        this.street = street;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
