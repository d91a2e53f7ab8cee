package com.melvarex.x.collect.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvarex.db.Id;
import com.melvarex.db.Table;
import com.melvarex.db.Transient;

import java.util.List;

/**
 * 定位结果：位置坐标、行政区划、POI 与周边 POI（服务端的场景定位返回）
 */
@Table(name = "DL")
public class LocationData implements Parcelable {
    public static final Creator<LocationData> CREATOR = new Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    @Id(autoIncrement = true)
    private long _id;
    private double accuracy;
    private String address;
    private String area;
    private String areaAttribute;
    private String areaCategory;
    private String areaCategoryCode;
    private String areaCode;
    private String brand;
    private String building;
    private String buildingCode;
    private String city;
    private String cityCode;
    private String cityRegionId;
    private String collectExt;
    private double confidence;
    private String coordinateSystem;
    private String cpCode;
    private String cpTypeCode;
    private String cpTypeName;
    private String ext;
    private int floor;
    private String floorName;
    private double indoorConfidence;
    private String industry;
    private String industryCode;
    private int isNear;
    private String jsonString;
    private double latitude;
    private int locationMethod;
    private String locationTrace;
    private String logo;
    private double longitude;
    private String name;
    @Transient
    private List<LocationData> nearPois;
    private String passThrough;
    private String poiAttribute;
    private String poiCategory;
    private String poiCategoryCode;
    private String poiCode;
    private String poiId;
    private String region;
    private String regionId;
    private int resultSource;
    @Transient
    private List<ServiceItem> services;
    private String street;
    private String streetId;
    private int subLocationMethod;
    private String tag;
    private long timestamp;
    private String type;
    private String zone;
    private String zoneCode;

    public LocationData() {
    }

    protected LocationData(Parcel in) {
        _id = in.readLong();
        accuracy = in.readDouble();
        address = in.readString();
        area = in.readString();
        areaAttribute = in.readString();
        areaCategory = in.readString();
        areaCategoryCode = in.readString();
        areaCode = in.readString();
        brand = in.readString();
        building = in.readString();
        buildingCode = in.readString();
        city = in.readString();
        cityCode = in.readString();
        cityRegionId = in.readString();
        collectExt = in.readString();
        confidence = in.readDouble();
        coordinateSystem = in.readString();
        cpCode = in.readString();
        cpTypeCode = in.readString();
        cpTypeName = in.readString();
        ext = in.readString();
        floor = in.readInt();
        floorName = in.readString();
        indoorConfidence = in.readDouble();
        industry = in.readString();
        industryCode = in.readString();
        isNear = in.readInt();
        jsonString = in.readString();
        latitude = in.readDouble();
        locationMethod = in.readInt();
        locationTrace = in.readString();
        logo = in.readString();
        longitude = in.readDouble();
        name = in.readString();
        nearPois = in.createTypedArrayList(LocationData.CREATOR);
        passThrough = in.readString();
        poiAttribute = in.readString();
        poiCategory = in.readString();
        poiCategoryCode = in.readString();
        poiCode = in.readString();
        poiId = in.readString();
        region = in.readString();
        regionId = in.readString();
        resultSource = in.readInt();
        services = in.createTypedArrayList(ServiceItem.CREATOR);
        street = in.readString();
        streetId = in.readString();
        subLocationMethod = in.readInt();
        tag = in.readString();
        timestamp = in.readLong();
        type = in.readString();
        zone = in.readString();
        zoneCode = in.readString();
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaAttribute() {
        return areaAttribute;
    }

    public void setAreaAttribute(String areaAttribute) {
        this.areaAttribute = areaAttribute;
    }

    public String getAreaCategory() {
        return areaCategory;
    }

    public void setAreaCategory(String areaCategory) {
        this.areaCategory = areaCategory;
    }

    public String getAreaCategoryCode() {
        return areaCategoryCode;
    }

    public void setAreaCategoryCode(String areaCategoryCode) {
        this.areaCategoryCode = areaCategoryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityRegionId() {
        return cityRegionId;
    }

    public void setCityRegionId(String cityRegionId) {
        this.cityRegionId = cityRegionId;
    }

    public String getCollectExt() {
        return collectExt;
    }

    public void setCollectExt(String collectExt) {
        this.collectExt = collectExt;
    }

    public double getConfidence() {
        return confidence;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public String getCoordinateSystem() {
        return coordinateSystem;
    }

    public void setCoordinateSystem(String coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    public String getCpTypeCode() {
        return cpTypeCode;
    }

    public void setCpTypeCode(String cpTypeCode) {
        this.cpTypeCode = cpTypeCode;
    }

    public String getCpTypeName() {
        return cpTypeName;
    }

    public void setCpTypeName(String cpTypeName) {
        this.cpTypeName = cpTypeName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public double getIndoorConfidence() {
        return indoorConfidence;
    }

    public void setIndoorConfidence(double indoorConfidence) {
        this.indoorConfidence = indoorConfidence;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public int getIsNear() {
        return isNear;
    }

    public void setIsNear(int isNear) {
        this.isNear = isNear;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getLocationMethod() {
        return locationMethod;
    }

    public void setLocationMethod(int locationMethod) {
        this.locationMethod = locationMethod;
    }

    public String getLocationTrace() {
        return locationTrace;
    }

    public void setLocationTrace(String locationTrace) {
        this.locationTrace = locationTrace;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LocationData> getNearPois() {
        return nearPois;
    }

    public void setNearPois(List<LocationData> nearPois) {
        this.nearPois = nearPois;
    }

    public String getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(String passThrough) {
        this.passThrough = passThrough;
    }

    public String getPoiAttribute() {
        return poiAttribute;
    }

    public void setPoiAttribute(String poiAttribute) {
        this.poiAttribute = poiAttribute;
    }

    public String getPoiCategory() {
        return poiCategory;
    }

    public void setPoiCategory(String poiCategory) {
        this.poiCategory = poiCategory;
    }

    public String getPoiCategoryCode() {
        return poiCategoryCode;
    }

    public void setPoiCategoryCode(String poiCategoryCode) {
        this.poiCategoryCode = poiCategoryCode;
    }

    public String getPoiCode() {
        return poiCode;
    }

    public void setPoiCode(String poiCode) {
        this.poiCode = poiCode;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public int getResultSource() {
        return resultSource;
    }

    public void setResultSource(int resultSource) {
        this.resultSource = resultSource;
    }

    public List<ServiceItem> getServices() {
        return services;
    }

    public void setServices(List<ServiceItem> services) {
        this.services = services;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public int getSubLocationMethod() {
        return subLocationMethod;
    }

    public void setSubLocationMethod(int subLocationMethod) {
        this.subLocationMethod = subLocationMethod;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeDouble(accuracy);
        dest.writeString(address);
        dest.writeString(area);
        dest.writeString(areaAttribute);
        dest.writeString(areaCategory);
        dest.writeString(areaCategoryCode);
        dest.writeString(areaCode);
        dest.writeString(brand);
        dest.writeString(building);
        dest.writeString(buildingCode);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(cityRegionId);
        dest.writeString(collectExt);
        dest.writeDouble(confidence);
        dest.writeString(coordinateSystem);
        dest.writeString(cpCode);
        dest.writeString(cpTypeCode);
        dest.writeString(cpTypeName);
        dest.writeString(ext);
        dest.writeInt(floor);
        dest.writeString(floorName);
        dest.writeDouble(indoorConfidence);
        dest.writeString(industry);
        dest.writeString(industryCode);
        dest.writeInt(isNear);
        dest.writeString(jsonString);
        dest.writeDouble(latitude);
        dest.writeInt(locationMethod);
        dest.writeString(locationTrace);
        dest.writeString(logo);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeTypedList(nearPois);
        dest.writeString(passThrough);
        dest.writeString(poiAttribute);
        dest.writeString(poiCategory);
        dest.writeString(poiCategoryCode);
        dest.writeString(poiCode);
        dest.writeString(poiId);
        dest.writeString(region);
        dest.writeString(regionId);
        dest.writeInt(resultSource);
        dest.writeTypedList(services);
        dest.writeString(street);
        dest.writeString(streetId);
        dest.writeInt(subLocationMethod);
        dest.writeString(tag);
        dest.writeLong(timestamp);
        dest.writeString(type);
        dest.writeString(zone);
        dest.writeString(zoneCode);
    }

    @Override
    public String toString() {
        return "LocationData{accuracy=" + accuracy + ", address=" + address + ", area=" + area + ", areaAttribute=" + areaAttribute + ", areaCategory=" + areaCategory + ", areaCategoryCode=" + areaCategoryCode + ", areaCode=" + areaCode + ", brand=" + brand + ", building=" + building + ", buildingCode=" + buildingCode + "}";
    }
}
