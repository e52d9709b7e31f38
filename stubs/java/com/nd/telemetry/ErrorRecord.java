// Stand-in for the telemetry SDK's ErrorRecord (com.nd.telemetry): one recorded error or crash,
// with its type, message, time and app version, and the helpers that turn a throwable or a long
// message into the stored text.
package com.nd.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorRecord {
    /** Longest message kept; longer text is cut to this many characters. */
    public static final int MAX_MSG_LENGTH = 8192;

    private int type;
    private String msg;
    private long time;
    private String appVer;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    /** The full stack trace of ex, cut to MAX_MSG_LENGTH. */
    public static String stackTraceOf(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        ex.printStackTrace(printer);
        printer.flush();
        return truncateMsg(writer.toString());
    }

    public static String truncateMsg(String msg) {
        if (msg != null && msg.length() > MAX_MSG_LENGTH) {
            return msg.substring(0, MAX_MSG_LENGTH);
        }
        return msg;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("msg", msg);
        json.put("time", time);
        json.put("app_ver", appVer);
        return json;
    }

    static ErrorRecord fromJson(JSONObject json) {
        ErrorRecord record = new ErrorRecord();
        record.type = json.optInt("type");
        record.msg = json.optString("msg", null);
        record.time = json.optLong("time");
        record.appVer = json.optString("app_ver", null);
        return record;
    }
}
