package com.galvonex.checkin.domain;

import com.galvonex.location.LocationInfo;

import java.io.Serializable;

/**
 * A place of a check-in or a shared location: position, address and the name of the place.
 */
public class KDLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String address;
    private String featureName;

    public KDLocation() {
    }

    public KDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public KDLocation(LocationInfo info) {
        this(info.getLatitude(), info.getLongitude());
        this.address = info.getAddress();
        this.featureName = info.getFeatureName();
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }
}
