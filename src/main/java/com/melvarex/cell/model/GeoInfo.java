/*
 * Serializable bean for a resolved location. It holds latitude and longitude as boxed Floats, the
 * address split into country, province, city, district, street and postcode, a free-text address,
 * and the name of the provider that produced it. All fields start null and are written only
 * through setters. Nothing ties the coordinates to the text fields, so either part may be filled
 * without the other.
 */
package com.melvarex.cell.model;

import java.io.Serializable;

public class GeoInfo implements Serializable {

    /**
     * Single-precision Floats: near 90 degrees their step is about 0.0000076, so the fifth decimal
     * place of a coordinate may already be rounded.
     */
    private Float lat;
    private Float lng;
    private String address;
    private String city;
    private String district;
    private String street;
    private String province;
    private String country;
    private String postcode;
    private String provider;

    public Float getLat() {
        return lat;
    }

    public String getProvider() {
        return provider;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Float getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }


}
