// Stand-in for the telemetry SDK's RunningEnv (com.nd.telemetry): the tracker's running state that
// outlives a session - the signed-in user, the current session id, the client ip and the app
// version - with its JSON form for persisting.
package com.nd.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

public class RunningEnv {
    private String userId;
    private String sessionId;
    private String ip;
    private String versionName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getIp() {
        return ip;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("session_id", sessionId);
            json.put("ip", ip);
            json.put("version_name", versionName);
        } catch (JSONException e) {
            // only non-finite numbers are refused, and none are put here
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Restores the state saved by toJson; a missing field reads as null. */
    public void readFrom(JSONObject json) {
        userId = json.optString("user_id", null);
        sessionId = json.optString("session_id", null);
        ip = json.optString("ip", null);
        versionName = json.optString("version_name", null);
    }
}
