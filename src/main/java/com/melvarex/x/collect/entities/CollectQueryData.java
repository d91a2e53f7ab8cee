/*
 * Carries the parameters of a collection request: the target's name and id, its floor, building
 * and administrative location, an extension string and a list of CollectPoint entries. It is
 * Parcelable, with writeToParcel and the Parcel constructor agreeing on one field order. toString
 * builds a compact text that includes only the fields holding a value.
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
 * 采集请求参数
 */
@Keep
public class CollectQueryData implements Parcelable {

    private static final int INVALID_CODE = -1;
    public static final Creator<CollectQueryData> CREATOR = new Creator<CollectQueryData>() {
        @Override
        public CollectQueryData createFromParcel(Parcel in) {
            return new CollectQueryData(in);
        }

        @Override
        public CollectQueryData[] newArray(int size) {
            return new CollectQueryData[size];
        }
    };
    /**
     * -1 marks an unset timestamp: toString leaves the field out while it holds this value, and a
     * parcel round trip keeps it.
     */
    private long timestamp = -1;
    /**
     * 唯一键
     */
    @Id(autoIncrement = true)
    private long _id;
    /**
     * 需要采集对象的名称
     */
    private String poiName;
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

    /**
     * 需要采集对象的id
     */
    private String poiId;

    /**
     * Parcelled as a typed list after poiId and rebuilt with CollectPoint.CREATOR; a null list is
     * written as a marker and read back as null.
     */
    private List<CollectPoint> collectPoints;

    /**
     * Starts with timestamp at -1 and every other field at its Java default.
     */
    public CollectQueryData() {
    }

    /**
     * Mirrors writeToParcel field for field: _id, timestamp, the eleven strings from poiName to
     * poiId, then collectPoints rebuilt with CollectPoint.CREATOR. The two methods must change
     * together.
     */
    protected CollectQueryData(Parcel in) {
        _id = in.readLong();
        timestamp = in.readLong();
        poiName = in.readString();
        floorName = in.readString();
        building = in.readString();
        area = in.readString();
        address = in.readString();
        street = in.readString();
        region = in.readString();
        city = in.readString();
        province = in.readString();
        collectExt = in.readString();
        poiId = in.readString();
        collectPoints = in.createTypedArrayList(CollectPoint.CREATOR);
    }


    @Override
    public int describeContents() {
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

    public List<CollectPoint> getCollectPoints() {
        return collectPoints;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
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

    public long get_id() {
        return _id;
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

    /**
     * Stores the caller's list itself, so later changes to that list show up here and in any
     * parcel written afterwards.
     */
    public void setCollectPoints(List<CollectPoint> collectPoints) {
        this.collectPoints = collectPoints;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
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

    public void set_id(long _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        // Each optional field is appended with a leading comma. With timestamp -1 and poiName
        // "Lobby" the text is "{, poiName='Lobby'}", and with timestamp 5 it becomes
        // "{timestamp='5', poiName='Lobby'}". With every field unset the result is "{}".
        StringBuilder sb = new StringBuilder("{");

        // Compares against the -1 sentinel directly, so a timestamp of 0 is still printed.
        if (timestamp != -1) {
            sb.append("timestamp='").append(timestamp).append("'");
        }

        if (!TextUtils.isEmpty(poiName)) {
            sb.append(", poiName='").append(poiName).append("'");
        }

        if (!TextUtils.isEmpty(floorName)) {
            sb.append(", floorName='").append(floorName).append("'");
        }

        if (!TextUtils.isEmpty(building)) {
            sb.append(", build='").append(building).append("'");
        }

        if (!TextUtils.isEmpty(area)) {
            sb.append(", area='").append(area).append("'");
        }

        if (!TextUtils.isEmpty(address)) {
            sb.append(", address='").append(address).append("'");
        }

        if (!TextUtils.isEmpty(street)) {
            sb.append(", street='").append(street).append("'");
        }

        if(!TextUtils.isEmpty(region)) {
            sb.append(", region='").append(region).append("'");
        }

        if(!TextUtils.isEmpty(city)) {
            sb.append(", city='").append(city).append("'");
        }

        if (!TextUtils.isEmpty(province)) {
            sb.append(", province='").append(province).append("'");
        }

        if (!TextUtils.isEmpty(collectExt)) {
            sb.append(", collectExt='").append(collectExt).append("'");
        }

        if(!TextUtils.isEmpty(poiId)) {
            sb.append(", poiId='").append(poiId).append("'");
        }

        // An empty list is skipped like a null one; otherwise the points are printed under the
        // label collectList through Arrays.toString, which uses CollectPoint's own toString.
        if(null != collectPoints && !collectPoints.isEmpty()) {
            sb.append(", collectList=").append(Arrays.toString(collectPoints.toArray()));
        }

        return sb.append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the protected constructor reads.
        dest.writeLong(_id);
        dest.writeLong(timestamp);
        dest.writeString(poiName);
        dest.writeString(floorName);
        dest.writeString(building);
        dest.writeString(area);
        dest.writeString(address);
        dest.writeString(street);
        dest.writeString(region);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(collectExt);
        dest.writeString(poiId);
        dest.writeTypedList(collectPoints);
    }
}
