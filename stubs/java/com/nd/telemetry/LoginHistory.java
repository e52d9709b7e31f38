// Stand-in for the telemetry SDK's LoginHistory (com.nd.telemetry): one login (type 0) or logout
// (type 1) with its time, user and auth provider.
package com.nd.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHistory {
    private int type;
    private long time;
    private String userId;
    private String provider;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("time", time);
        json.put("user_id", userId);
        json.put("provider", provider);
        return json;
    }

    static LoginHistory fromJson(JSONObject json) {
        LoginHistory history = new LoginHistory();
        history.type = json.optInt("type");
        history.time = json.optLong("time");
        history.userId = json.optString("user_id", null);
        history.provider = json.optString("provider", null);
        return history;
    }
}
