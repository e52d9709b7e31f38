// Stand-in for the telemetry SDK's EventRecord (com.nd.telemetry): one tracked custom event, with
// its tag, optional JSON value, time, user and app version.
package com.nd.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord {
    private String id;
    private String value;
    private long time;
    private String userId;
    private String appVer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The event value as a JSON object string, or null. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("value", value);
        json.put("time", time);
        json.put("user_id", userId);
        json.put("app_ver", appVer);
        return json;
    }

    static EventRecord fromJson(JSONObject json) {
        EventRecord record = new EventRecord();
        record.id = json.optString("id", null);
        record.value = json.optString("value", null);
        record.time = json.optLong("time");
        record.userId = json.optString("user_id", null);
        record.appVer = json.optString("app_ver", null);
        return record;
    }
}
