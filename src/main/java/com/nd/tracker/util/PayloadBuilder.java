/*
 * Converts a CollectedData batch into upload JSON: an object whose "data" array holds one wrapper
 * per record, each with "bussiness_type" and "properties". Records go in the order sessions,
 * events, errors, devices. Each record carries the current device id from DeviceUtils. The result
 * is null when the batch is empty, and also when any conversion throws JSONException; then the
 * whole batch is dropped, recorded as a type 3 error and reported as code 1.
 */
package com.nd.tracker.util;

import com.nd.tracker.SessionController;
import com.nd.tracker.log.Logger;
import com.nd.telemetry.CollectedData;
import com.nd.telemetry.DeviceInfo;
import com.nd.telemetry.ErrorRecord;
import com.nd.telemetry.EventRecord;
import com.nd.telemetry.SessionInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadBuilder {
    /**
     * Timestamps come out in local time with milliseconds and a numeric zone offset such as +0800.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    public static String buildPayload(CollectedData data) {
        final JSONObject payload = new JSONObject();

        JSONArray dataArray;

        try {
            final String deviceId = DeviceUtils.getDeviceId();

            dataArray = new JSONArray();
            payload.put("data", dataArray);

            // Each session yields a login record with function_id 21 for its start and, once
            // ended, a second record with function_id 22.
            for (final SessionInfo session : data.getSessionList()) {
                final JSONObject wrapper = new JSONObject();
                wrapper.put("bussiness_type", "login");

                final JSONObject startJson = new JSONObject();
                startJson.put("function_id", 21);

                startJson.put("create_time", dateFormat.format(new Date(session.getStart())));
                // In org.json, putting a null value removes the key, so a missing user id simply
                // leaves user_id out.
                startJson.put("user_id", session.getUserId());
                startJson.put("app_ver", session.getAppVer());
                startJson.put("device_id", deviceId);
                startJson.put("session_id", session.getId());
                if (session.getIp() != null) {
                    startJson.put("session_ip", session.getIp());
                }

                wrapper.put("properties", startJson);

                dataArray.put(wrapper);

                // An end time of 0 or less means the session is still open, so it gets no end
                // record.
                if (session.getEnd() > 0) {
                    final JSONObject wrapper2 = new JSONObject(wrapper, new String[]{"bussiness_type"});

                    JSONObject endJson;
                    if (session.getUserId() != null) {
                        // The end record copies user_id, app_ver, device_id and session_id from
                        // the start record, but not session_ip. Names missing from the start
                        // record are skipped by the copy.
                        endJson = new JSONObject(startJson, new String[]{"user_id", "app_ver", "device_id", "session_id"});
                    } else {
                        endJson = new JSONObject(startJson, new String[]{"app_ver", "device_id", "session_id"});
                    }
                    endJson.put("function_id", 22);
                    endJson.put("create_time", dateFormat.format(new Date(session.getEnd())));

                    wrapper2.put("properties", endJson);

                    dataArray.put(wrapper2);
                }
            }

            for (final EventRecord event : data.getEventList()) {
                final JSONObject eventWrapper = new JSONObject();
                eventWrapper.put("bussiness_type", "custom_event_log");

                final JSONObject eventJson = new JSONObject();
                eventJson.put("event_tag", event.getId());

                final JSONObject extJson;
                eventJson.put("event_time", dateFormat.format(new Date(event.getTime())));
                eventJson.put("user_id", event.getUserId());
                eventJson.put("device_id", deviceId);
                if (event.getAppVer() != null) {
                    eventJson.put("app_ver", event.getAppVer());
                }
                if (event.getValue() != null) {
                    // The value must parse as a JSON object; one that fails aborts the entire
                    // batch, not just this event.
                    extJson = new JSONObject(event.getValue());
                    // Example: {"ca_label":"home","ca_int_value":5,"k":"v"} gives event_label
                    // "home", event_value 5 and ext_properties {"k":"v"}; the two ca_ keys are
                    // moved, not copied.
                    final String label = extJson.optString("ca_label", null);
                    if (label != null) {
                        eventJson.put("event_label", label);
                        extJson.remove("ca_label");
                    }
                    if (extJson.has("ca_int_value")) {
                        // optInt gives 0 when ca_int_value is neither a number nor a numeric
                        // string.
                        eventJson.put("event_value", extJson.optInt("ca_int_value"));
                        extJson.remove("ca_int_value");
                    }
                    // ext_properties is left out when nothing remains after the two keys are
                    // removed.
                    if (extJson.length() > 0) {
                        eventWrapper.put("ext_properties", extJson);
                    }
                }

                eventWrapper.put("properties", eventJson);
                dataArray.put(eventWrapper);
            }

            for (final ErrorRecord error : data.getErrorList()) {
                final JSONObject wrapper = new JSONObject();
                wrapper.put("bussiness_type", "exception_log");

                final JSONObject errorJson = new JSONObject();
                errorJson.put("ex_type", error.getType());
                errorJson.put("ex_time", dateFormat.format(new Date(error.getTime())));
                errorJson.put("ex_msg", error.getMsg());
                if (error.getAppVer() != null) {
                    errorJson.put("app_ver", error.getAppVer());
                }

                wrapper.put("properties", errorJson);
                dataArray.put(wrapper);
            }

            for (final DeviceInfo device : data.getDeviceList()) {
                final JSONObject wrapper = new JSONObject();
                wrapper.put("bussiness_type", "device");

                final JSONObject deviceJson = new JSONObject();
                // A null channel id likewise leaves channel_id out of the record.
                deviceJson.put("device_id", deviceId);
                deviceJson.put("model", device.getModel());
                deviceJson.put("os_system", "android");
                deviceJson.put("system_version", device.getSystemVersion());
                deviceJson.put("screen_height", device.getScreenHeight());
                deviceJson.put("screen_width", device.getScreenWidth());
                deviceJson.put("brand", device.getBrand());
                deviceJson.put("manufacturer", device.getManufacturer());
                deviceJson.put("create_time", dateFormat.format(new Date(device.getValidSince())));
                deviceJson.put("channel_id", device.getChannelId());

                wrapper.put("properties", deviceJson);
                dataArray.put(wrapper);
            }

            // DefaultUploadChecker reads null as nothing to send and reports success.
            if (dataArray.length() == 0) {
                return null;
            }
        } catch (final JSONException exception) {
            SessionController.recordError(3, exception);
            ErrorReporter.reportCode(1);
            Logger.errorWithThrowable("Convert local data to upload failed, abandon data", exception);
            return null;
        }

        return payload.toString();
    }
}
