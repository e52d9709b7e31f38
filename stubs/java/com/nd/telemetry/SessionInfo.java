// Stand-in for the telemetry SDK's SessionInfo (com.nd.telemetry): one app session as the tracker
// records it, with its id, start and end times, app version, user and client ip.
package com.nd.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {
    private String id;
    private long start;
    private long end;
    private String appVer;
    private String userId;
    private String ip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("start", start);
        json.put("end", end);
        json.put("app_ver", appVer);
        json.put("user_id", userId);
        json.put("ip", ip);
        return json;
    }

    static SessionInfo fromJson(JSONObject json) {
        SessionInfo info = new SessionInfo();
        info.id = json.optString("id", null);
        info.start = json.optLong("start");
        info.end = json.optLong("end");
        info.appVer = json.optString("app_ver", null);
        info.userId = json.optString("user_id", null);
        info.ip = json.optString("ip", null);
        return info;
    }
}
