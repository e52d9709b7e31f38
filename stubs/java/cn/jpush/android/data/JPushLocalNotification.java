// Stand-in for the JPush API's JPushLocalNotification (cn.jpush.android.data): a notification the
// app schedules itself - id, when to show it (ms since the epoch), title, content and extras
// (a JSON object string handed back to the app when the notification is opened) - with the JSON
// form it is stored in.
package cn.jpush.android.data;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushLocalNotification {
    private long notificationId;
    private long broadcastTime;
    private String title;
    private String content;
    private String extras;

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", notificationId);
            json.put("broadcast_time", broadcastTime);
            json.put("title", title);
            json.put("content", content);
            json.put("extras", extras);
        } catch (JSONException e) {
            // only non-finite numbers are refused, and none are put here
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** Reads what toJSON wrote; null when text is not such a notification. */
    public static JPushLocalNotification fromJSON(String text) {
        try {
            JSONObject json = new JSONObject(text);
            JPushLocalNotification notification = new JPushLocalNotification();
            notification.notificationId = json.getLong("id");
            notification.broadcastTime = json.getLong("broadcast_time");
            notification.title = json.optString("title", null);
            notification.content = json.optString("content", null);
            notification.extras = json.optString("extras", null);
            return notification;
        } catch (JSONException e) {
            return null;
        }
    }
}
