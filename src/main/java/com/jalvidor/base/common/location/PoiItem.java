package com.jalvidor.base.common.location;

/**
 * A place near a location fix or found by keyword: its name (title), its address line (subTitle),
 * city and coordinates.
 */
public class PoiItem {
    /**
     * title is the place name and subTitle its address line; both are null until set.
     */
    private String title;
    private String subTitle;
    private String city;
    /**
     * Plain doubles as in LocationInfo: 0.0 until set, never null.
     */
    private double latitude;
    private double longitude;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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
}
