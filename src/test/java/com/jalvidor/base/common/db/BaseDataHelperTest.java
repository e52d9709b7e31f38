/*
 * Writes a database file by hand at version 2000000, with SessionLengthEn in an older column
 * layout and one ChatContact row, then opens it through BaseDataHelper so that its upgrade runs.
 * The checks cover the resulting version, the row counts, an insert into the new columns and the
 * tables the upgrade adds.
 */
package com.jalvidor.base.common.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app database: an install from before version 2000001 gets its usage table rebuilt empty on
 * upgrade while the other tables keep their rows and missing ones are added.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDataHelperTest {

    private static int count(SQLiteDatabase db, String table) {
        // COUNT(*) always returns exactly one row, so moveToFirst is safe; try-with-resources
        // closes the cursor.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void anOldDatabaseLosesOnlyItsUsageRowsOnUpgrade() {
        Application app = RuntimeEnvironment.getApplication();
        String name = "eln.db";
        // A file left by an earlier run would start at another version and skip the upgrade under
        // test.
        app.deleteDatabase(name);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name), null);
        old.execSQL("CREATE TABLE SessionLengthEn (id INTEGER PRIMARY KEY, user_id TEXT, day TEXT)");
        old.execSQL("INSERT INTO SessionLengthEn (user_id, day) VALUES (?, ?)", new Object[]{"u1", "2019.01.02"});
        old.execSQL("CREATE TABLE ChatContact (id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId VARCHAR, userId VARCHAR,"
                + " userName VARCHAR, deptName VARCHAR, headerImageUrl VARCHAR, lastContactTime BIGINT)");
        old.execSQL("INSERT INTO ChatContact (ownerId, userId, lastContactTime) VALUES (?, ?, ?)", new Object[]{"u1", "u2", 5L});
        // Any version below 2000001 takes the rebuild path; the helper then stamps the file
        // 2000002.
        old.setVersion(2000000);
        old.close();

        BaseDataHelper helper = new BaseDataHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(2000002, db.getVersion());
        assertEquals(0, count(db, "SessionLengthEn"));
        assertEquals(1, count(db, "ChatContact"));
        // These columns are not in the old layout, so this insert succeeds only if the table was
        // recreated with the new schema.
        db.execSQL("INSERT INTO SessionLengthEn (statistics_date, statistics_date_long, user_id, active_count, online_time)"
                + " VALUES (?, ?, ?, ?, ?)", new Object[]{"2024-01-02", 1L, "u1", 1L, 60L});
        // None of these tables is in the old file, so counting them fails unless the upgrade
        // created them.
        assertEquals(0, count(db, "ScoreItem") + count(db, "CourseData") + count(db, "CourseItem"));
        helper.close();
        app.deleteDatabase(name);
    }
}
