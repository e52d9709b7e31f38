/*
 * Stores local notifications in a NotificationDatabase and delivers them as ordered broadcasts to
 * the app's own package. saveNotification writes a row and, when the broadcast time is less than
 * 300000 ms (five minutes) away, posts a ScheduledRunnable on a main-looper Handler.
 * scheduleUpcoming does the same for the rows from queryUpcoming, and sendPendingNotifications
 * broadcasts the rows from queryPending and rewrites them. getInstance keeps a single instance,
 * and the database methods are synchronized on it, which serializes their use of one shared static
 * NotificationRecord that every read fills in.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.data.NotificationDatabase;
import cn.jpush.android.data.NotificationRecord;
import cn.jpush.android.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalNotificationManager {

    private static final String[] STRINGS = decode(new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""});
    /**
     * Single worker thread, so tasks passed through runAsync run one after another.
     */
    private static ExecutorService executor;
    /**
     * One object reused for every row read; each readRecord call overwrites its contents.
     */
    static NotificationRecord record;
    /**
     * Guards creation of the singleton. It is assigned in the static block, which finishes during
     * class initialization, before getInstance can run.
     */
    private static Object lock;
    /**
     * Created by whichever method needs it first, then shared by all of them; each method opens
     * and closes it around its own work.
     */
    static NotificationDatabase database;
    private static LocalNotificationManager instance;
    private Handler handler = null;
    Context appContext = null;
    String packageName = "";


    /**
     * The Handler is bound to the main looper, so scheduled runnables run on the main thread
     * whatever thread schedules them.
     */
    private LocalNotificationManager(Context paramContext) {
        Logger.b();
        this.handler = new Handler(Looper.getMainLooper());
        this.appContext = paramContext;
        this.packageName = this.appContext.getPackageName();
    }

    // Strings are stored XOR-masked with a five-value rotating key.
    private static String[] decode(String[] masked) {
        String[] plain = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            plain[index] = new String(chars).intern();
        }
        return plain;
    }


    /**
     * Only the first call's context is kept; contexts passed after the instance exists are
     * ignored.
     */
    public static LocalNotificationManager getInstance(Context paramContext) {
        Logger.b();
        synchronized (lock) {
            if (instance == null) {
                instance = new LocalNotificationManager(paramContext);
            }
        }

        return instance;
    }


    /**
     * Negative ids are rejected with a log. A delay of zero or less, as for a broadcast time
     * already past, posts the runnable to run as soon as possible; otherwise it runs after delay
     * milliseconds.
     */
    private synchronized void scheduleNotify(long id, long delay) {
        Logger.b();
        if (id < 0L) {
            Logger.e();
            return;
        }

        if (handler != null) {
            ScheduledRunnable localScheduledRunnable = new ScheduledRunnable(this, id);
            if (delay <= 0L) {
                Logger.b();
                handler.post(localScheduledRunnable);
            } else {
                new StringBuilder(STRINGS[0]).append(delay);
                Logger.b();
                handler.postDelayed(localScheduledRunnable, delay);
            }
        }
    }


    /**
     * The package name goes in both as an extra and as a category, and the ordered broadcast
     * requires a permission made of the package name plus a fixed suffix. A receiver must
     * therefore match that category and hold that permission. The packageName parameter shadows
     * the field of the same name.
     */
    final void sendNotificationBroadcast(Context context, String description,
                                         String packageName, String filterType) {
        Logger.b();
        Intent localIntent = new Intent(STRINGS[2]);
        localIntent.putExtra(STRINGS[4], filterType);
        localIntent.putExtra(STRINGS[3], packageName);
        localIntent.putExtra(STRINGS[1], description);
        localIntent.putExtra(STRINGS[5], 1);
        localIntent.addCategory(packageName);
        context.sendOrderedBroadcast(localIntent, packageName + STRINGS[6]);
        Logger.b();
    }

    /**
     * Broadcasts the stored content of each row from queryPending(1, now) with an empty filter
     * type. It then rewrites the row with its three integers set to 0, keeping content and times.
     * An exception is logged and ends the loop; the cursor is closed in the finally block on both
     * paths.
     */
    final synchronized void sendPendingNotifications(Context paramContext) {
        Cursor cursor = null;
        try {
            Logger.b();

            try {
                if (database == null) {
                    database = new NotificationDatabase(paramContext);
                }
                database.open(true);
                long l1 = System.currentTimeMillis();
                cursor = database.queryPending(1, l1);
                if (cursor.moveToFirst()) {
                    do {
                        database.readRecord(cursor, record);
                        String str = record.getContent();
                        sendNotificationBroadcast(paramContext, str, this.packageName, "");
                        database.update(record.getId(), 0, 0, 0, record.getContent(), record.getBroadcastTime(), record.getCreateTime());
                    } while (cursor.moveToNext());
                }

                database.close();
            } catch (Exception localException) {
                Logger.d(STRINGS[7], STRINGS[9] + localException.getMessage());
                localException.printStackTrace();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the row for the given id and, when its status is above 0, rewrites it with the
     * integers 0, 1, 0. It returns true on every path, including when an exception is caught.
     */
    public final synchronized boolean markRetried(Context paramContext, long paramLong) {
        Logger.b(STRINGS[7], STRINGS[10]);

        if (database == null) {
            database = new NotificationDatabase(paramContext);
        }

        Cursor localCursor = null;
        try {
            database.open(true);
            localCursor = database.queryById(paramLong, 0);
            database.readRecord(localCursor, record);
            if (record.getStatus() > 0) {
                new StringBuilder(STRINGS[11]).append(record.getStatus());
                Logger.b();
                database.update(paramLong, 0, 1, 0, record.getContent(), record.getBroadcastTime(), record.getCreateTime());
            }

            database.close();
            return true;
        } catch (Exception localException) {
            return true;
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
    }


    public final synchronized boolean saveNotification(Context context, JPushLocalNotification localNotification) {
        Logger.b(STRINGS[7], STRINGS[13]);

        long now = System.currentTimeMillis();
        // Computed before storage. A broadcast time 120000 ms ahead gives 120000, which is below
        // 300000 and is scheduled here; one 600000 ms ahead is only stored.
        long l2 = localNotification.getBroadcastTime() - now;
        // Only logged; a stopped service still saves and schedules.
        if (ServiceInterface.isStopped(context)) {
            Logger.b();
        }

        if (database == null) {
            database = new NotificationDatabase(context);
        }

        Cursor localCursor = null;
        try {
            database.open(true);

            localCursor = database.queryById(localNotification.getNotificationId(), 0);
            database.readRecord(localCursor, record);

            // The id read back decides between inserting a row and overwriting the existing one.
            // Both write 1, 0, 0, the notification's JSON, its broadcast time and now as the
            // create time.
            if (record.getId() != localNotification.getNotificationId()) {
                database.insert(localNotification.getNotificationId(), 1, 0, 0, localNotification.toJSON(), localNotification.getBroadcastTime(), now);
            } else {
                database.update(localNotification.getNotificationId(), 1, 0, 0, localNotification.toJSON(), localNotification.getBroadcastTime(), now);
            }

            database.close();
        } catch (Exception localException) {
            // storage errors are ignored; scheduling below still runs
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
        // Scheduling runs even when the storage steps above threw.
        if (l2 < 300000L) {
            scheduleNotify(localNotification.getNotificationId(), l2);
        }
        return true;
    }


    /**
     * Has no catch, so a failure in open or cleanUp reaches the caller; the result of cleanUp is
     * only logged.
     */
    public final synchronized void refreshDatabase(Context paramContext) {
        Logger.b(STRINGS[7], STRINGS[8]);

        if (database == null) {
            database = new NotificationDatabase(paramContext);
        }
        database.open(true);
        if (database.cleanUp()) {
            Logger.b();
        }
        database.close();
    }

    /**
     * Schedules each row from queryUpcoming, which gets the current time and the same 300000 ms
     * span that saveNotification uses, with the delay from now to the row's broadcast time. Unlike
     * the other methods it opens the database with false. The inner catch drops query errors; the
     * outer one logs other failures, such as building the database.
     */
    public final synchronized void scheduleUpcoming(Context context) {
        Logger.b();
        try {
            if (database == null) {
                database = new NotificationDatabase(context);
            }

            Cursor localCursor = null;
            try {
                database.open(false);

                long currentTime = System.currentTimeMillis();
                localCursor = database.queryUpcoming(currentTime, 300000L);

                if (localCursor.moveToFirst()) {
                    do {
                        database.readRecord(localCursor, record);
                        long broadcastTime = record.getBroadcastTime();
                        scheduleNotify(record.getId(), broadcastTime - currentTime);
                    } while (localCursor.moveToNext());
                }
                database.close();
            } catch (Exception localException) {
                // query errors are ignored
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
            }
        } catch (Exception localException) {
            new StringBuilder(STRINGS[12]).append(localException);
            Logger.b();
            localException.printStackTrace();
        }
    }


    /**
     * Hands an ExecuteRunnable to the single-thread executor and returns without waiting.
     */
    public final void runAsync(Context context) {
        Logger.b();
        executor.execute(new ExecuteRunnable(this, context));
    }

    static {
        executor = Executors.newSingleThreadExecutor();
        record = new NotificationRecord();
        lock = new Object();
    }
}
