/*
 * Plain holder for one location fix: its coordinates as doubles plus the address split into
 * country, province, city, city code, district, street and a full address line. Each field has a
 * getter and a setter, and toString lists every field on one line.
 */
package com.jalvidor.base.common.location;

/**
 * One location fix with its address parts (see LocationListener).
 */
public class LocationInfo {
    /**
     * Primitive doubles, so an unset fix reads as 0.0 rather than null, while the address strings
     * stay null until set.
     */
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String address;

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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // Concatenation prints any null address part as the text null instead of throwing.
        return "LocationInfo{latitude=" + latitude + ", longitude=" + longitude + ", country=" + country
                + ", province=" + province + ", city=" + city + ", cityCode=" + cityCode + ", district=" + district
                + ", street=" + street + ", address=" + address + "}";
    }
}
