// Stand-in for the telemetry SDK's DeviceInfo (com.nd.telemetry): the device description the
// tracker uploads once per change. Two infos are equal when they describe the same device; the
// time they became valid is not compared.
package com.nd.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private String model;
    private String systemVersion;
    private int screenHeight;
    private int screenWidth;
    private String brand;
    private String manufacturer;
    private long validSince;
    private String channelId;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public long getValidSince() {
        return validSince;
    }

    public void setValidSince(long validSince) {
        this.validSince = validSince;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", model);
            json.put("system_version", systemVersion);
            json.put("screen_height", screenHeight);
            json.put("screen_width", screenWidth);
            json.put("brand", brand);
            json.put("manufacturer", manufacturer);
            json.put("valid_since", validSince);
            json.put("channel_id", channelId);
        } catch (JSONException e) {
            // only non-finite numbers are refused, and none are put here
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Reads a stored info; data without its screen size or valid-since time is invalid. */
    public void readFrom(JSONObject json) throws JSONException {
        screenHeight = json.getInt("screen_height");
        screenWidth = json.getInt("screen_width");
        validSince = json.getLong("valid_since");
        model = json.optString("model", null);
        systemVersion = json.optString("system_version", null);
        brand = json.optString("brand", null);
        manufacturer = json.optString("manufacturer", null);
        channelId = json.optString("channel_id", null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) o;
        return screenHeight == other.screenHeight
                && screenWidth == other.screenWidth
                && same(model, other.model)
                && same(systemVersion, other.systemVersion)
                && same(brand, other.brand)
                && same(manufacturer, other.manufacturer)
                && same(channelId, other.channelId);
    }

    @Override
    public int hashCode() {
        int result = screenHeight;
        result = 31 * result + screenWidth;
        result = 31 * result + hash(model);
        result = 31 * result + hash(systemVersion);
        result = 31 * result + hash(brand);
        result = 31 * result + hash(manufacturer);
        result = 31 * result + hash(channelId);
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hash(String s) {
        return s == null ? 0 : s.hashCode();
    }

    static DeviceInfo fromJson(JSONObject json) throws JSONException {
        DeviceInfo info = new DeviceInfo();
        info.readFrom(json);
        return info;
    }
}
