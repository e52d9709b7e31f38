// Stand-in for the telemetry SDK's CollectedData (com.nd.telemetry): one batch of what the tracker
// collected - sessions, events, errors, device infos and login history - plus the time of the last
// UI activity, with merging and the JSON form the tracker persists between runs.
package com.nd.telemetry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

public class CollectedData {
    private final LinkedList<SessionInfo> sessionList = new LinkedList<>();
    private final LinkedList<EventRecord> eventList = new LinkedList<>();
    private final LinkedList<ErrorRecord> errorList = new LinkedList<>();
    private final LinkedList<DeviceInfo> deviceList = new LinkedList<>();
    private final LinkedList<LoginHistory> loginHisList = new LinkedList<>();
    private long lastUiModTime;

    public LinkedList<SessionInfo> getSessionList() {
        return sessionList;
    }

    public LinkedList<EventRecord> getEventList() {
        return eventList;
    }

    public LinkedList<ErrorRecord> getErrorList() {
        return errorList;
    }

    public LinkedList<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public LinkedList<LoginHistory> getLoginHisList() {
        return loginHisList;
    }

    public long getLastUiModTime() {
        return lastUiModTime;
    }

    public void setLastUiModTime(long lastUiModTime) {
        this.lastUiModTime = lastUiModTime;
    }

    /** Whether the batch holds any record. */
    public boolean hasData() {
        return !sessionList.isEmpty() || !eventList.isEmpty() || !errorList.isEmpty()
                || !deviceList.isEmpty() || !loginHisList.isEmpty();
    }

    /** Appends everything in other after this batch's own records; the later UI time is kept. */
    public void merge(CollectedData other) {
        if (other == null || other == this) {
            return;
        }
        sessionList.addAll(other.sessionList);
        eventList.addAll(other.eventList);
        errorList.addAll(other.errorList);
        deviceList.addAll(other.deviceList);
        loginHisList.addAll(other.loginHisList);
        lastUiModTime = Math.max(lastUiModTime, other.lastUiModTime);
    }

    public static String toJson(CollectedData data) {
        try {
            JSONObject json = new JSONObject();
            JSONArray sessions = new JSONArray();
            for (SessionInfo session : data.sessionList) {
                sessions.put(session.toJson());
            }
            JSONArray events = new JSONArray();
            for (EventRecord event : data.eventList) {
                events.put(event.toJson());
            }
            JSONArray errors = new JSONArray();
            for (ErrorRecord error : data.errorList) {
                errors.put(error.toJson());
            }
            JSONArray devices = new JSONArray();
            for (DeviceInfo device : data.deviceList) {
                devices.put(device.toJson());
            }
            JSONArray logins = new JSONArray();
            for (LoginHistory login : data.loginHisList) {
                logins.put(login.toJson());
            }
            json.put("sessions", sessions);
            json.put("events", events);
            json.put("errors", errors);
            json.put("devices", devices);
            json.put("logins", logins);
            json.put("last_ui_mod_time", data.lastUiModTime);
            return json.toString();
        } catch (JSONException e) {
            // only non-finite numbers are refused, and none are put here
            throw new IllegalStateException(e);
        }
    }

    /** Parses what toJson wrote; returns null when the text is not such a batch. */
    public static CollectedData fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            CollectedData data = new CollectedData();
            JSONArray sessions = json.optJSONArray("sessions");
            for (int i = 0; sessions != null && i < sessions.length(); i++) {
                data.sessionList.add(SessionInfo.fromJson(sessions.getJSONObject(i)));
            }
            JSONArray events = json.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                data.eventList.add(EventRecord.fromJson(events.getJSONObject(i)));
            }
            JSONArray errors = json.optJSONArray("errors");
            for (int i = 0; errors != null && i < errors.length(); i++) {
                data.errorList.add(ErrorRecord.fromJson(errors.getJSONObject(i)));
            }
            JSONArray devices = json.optJSONArray("devices");
            for (int i = 0; devices != null && i < devices.length(); i++) {
                data.deviceList.add(DeviceInfo.fromJson(devices.getJSONObject(i)));
            }
            JSONArray logins = json.optJSONArray("logins");
            for (int i = 0; logins != null && i < logins.length(); i++) {
                data.loginHisList.add(LoginHistory.fromJson(logins.getJSONObject(i)));
            }
            data.lastUiModTime = json.optLong("last_ui_mod_time");
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
