// Stand-in for the JPush client's NotificationRecord (cn.jpush.android.data): one stored local
// notification as read back - id, status (1 waiting, 0 shown), its JSON content, when to show it
// and when it was stored.
package cn.jpush.android.data;

public class NotificationRecord {
    /** The id of a record that holds nothing. */
    public static final long NO_ID = -1;

    private long id = NO_ID;
    private int status;
    private String content;
    private long broadcastTime;
    private long createTime;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    void set(long id, int status, String content, long broadcastTime, long createTime) {
        this.id = id;
        this.status = status;
        this.content = content;
        this.broadcastTime = broadcastTime;
        this.createTime = createTime;
    }

    void clear() {
        set(NO_ID, 0, null, 0, 0);
    }
}
