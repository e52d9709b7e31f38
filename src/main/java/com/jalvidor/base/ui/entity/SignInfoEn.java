/*
 * A plain holder for one sign-in: the sign and course IDs, an end time and a place. Each of its
 * nine String fields has one getter and one setter, which copy the reference as given, with no
 * check, trimming or conversion.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 培训班签到: where and for what the user signs in; the location values are sent as text.
 */
public class SignInfoEn extends EmptyPlaceholder {
    private String signId;
    private String courseId;
    /**
     * The end time is kept as text, and no date format is enforced here.
     */
    private String endTime;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Longitude and latitude are kept exactly as set, so their digits and format are decided by
     * whoever fills them; nothing here parses them or checks their range.
     */
    private String longitude;
    private String latitude;

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
