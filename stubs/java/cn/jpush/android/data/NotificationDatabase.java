// Stand-in for the JPush client's NotificationDatabase (cn.jpush.android.data): the SQLite table
// of local notifications. Rows are keyed by notification id, with status (1 waiting, 0 shown),
// retried and removed flags, the JSON content, the broadcast time and the creation time.
// open/close bracket each use; queries return cursors for readRecord.
package cn.jpush.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDatabase {
    private static final String NAME = "jpush_local_notification.db";
    private static final int VERSION = 1;
    private static final String TABLE = "local_notification";
    private static final String[] COLUMNS = {
            "_id", "status", "retried", "removed", "content", "broadcast_time", "create_time"};

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public NotificationDatabase(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, status INTEGER NOT NULL,"
                        + " retried INTEGER NOT NULL, removed INTEGER NOT NULL, content TEXT,"
                        + " broadcast_time INTEGER NOT NULL, create_time INTEGER NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // only one version exists
            }
        };
    }

    public void open(boolean writable) {
        db = writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    public void close() {
        helper.close();
        db = null;
    }

    public long insert(long id, int status, int retried, int removed, String content, long broadcastTime,
                       long createTime) {
        return db.insert(TABLE, null, values(id, status, retried, removed, content, broadcastTime, createTime));
    }

    public int update(long id, int status, int retried, int removed, String content, long broadcastTime,
                      long createTime) {
        return db.update(TABLE, values(id, status, retried, removed, content, broadcastTime, createTime),
                "_id = ?", new String[]{Long.toString(id)});
    }

    /** The record with this id and removed flag. */
    public Cursor queryById(long id, int removed) {
        return db.query(TABLE, COLUMNS, "_id = ? AND removed = ?",
                new String[]{Long.toString(id), Integer.toString(removed)}, null, null, null);
    }

    /** Records with this status whose broadcast time has come by now. */
    public Cursor queryPending(int status, long now) {
        return db.query(TABLE, COLUMNS, "status = ? AND removed = 0 AND broadcast_time <= ?",
                new String[]{Integer.toString(status), Long.toString(now)}, null, null, "broadcast_time");
    }

    /** Waiting records due within window (ms) of now, overdue ones included. */
    public Cursor queryUpcoming(long now, long window) {
        return db.query(TABLE, COLUMNS, "status = 1 AND removed = 0 AND broadcast_time <= ?",
                new String[]{Long.toString(now + window)}, null, null, "broadcast_time");
    }

    /**
     * Reads the cursor's current row into record; a cursor not yet moved is moved to its first
     * row. A cursor without rows leaves record empty (NotificationRecord.NO_ID).
     */
    public void readRecord(Cursor cursor, NotificationRecord record) {
        if (cursor.isBeforeFirst() && !cursor.moveToFirst() || cursor.isAfterLast()) {
            record.clear();
            return;
        }
        record.set(cursor.getLong(0), cursor.getInt(1), cursor.getString(4), cursor.getLong(5),
                cursor.getLong(6));
    }

    /** Deletes shown and removed records; true when any were deleted. */
    public boolean cleanUp() {
        return db.delete(TABLE, "status = 0 OR removed = 1", null) > 0;
    }

    private static ContentValues values(long id, int status, int retried, int removed, String content,
                                        long broadcastTime, long createTime) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("status", status);
        values.put("retried", retried);
        values.put("removed", removed);
        values.put("content", content);
        values.put("broadcast_time", broadcastTime);
        values.put("create_time", createTime);
        return values;
    }
}
