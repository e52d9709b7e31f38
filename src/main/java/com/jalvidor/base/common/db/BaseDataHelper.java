/*
 * Opens the SQLite file "eln.db" through OrmLite and hands out a single lazily built static helper
 * from getInstance, which the DAO classes use to get their DAOs. On first open it creates five
 * entity tables. On a version change it drops the session-length table when the stored version is
 * below 2000001, then reruns table creation. SQL errors during create or upgrade are logged and
 * swallowed, so the database can still open with tables missing.
 */
package com.jalvidor.base.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalvidor.base.common.db.session.SessionLength;
import com.jalvidor.base.ui.course.entity.CourseData;
import com.jalvidor.base.ui.course.entity.CourseItem;
import com.jalvidor.base.ui.entity.ScoreItem;
import com.jalvidor.base.ui.moment.entity.ChatContact;
import com.jalvidor.lib.log.FLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class BaseDataHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * The base open helper compares this with the stored version; raising it makes the platform
	 * call onUpgrade with the stored value as oldVersion.
	 */
	private final static int DATABASE_VERSION = 2000002;

	private static BaseDataHelper instance;

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// createTableIfNotExists lets this run again safely, so onUpgrade can call it after
		// dropping a table without failing on the tables that remain.
		try {
			// create course table
			TableUtils.createTableIfNotExists(connectionSource, CourseData.class);
			TableUtils.createTableIfNotExists(connectionSource, CourseItem.class);

			// create msg table
			TableUtils.createTableIfNotExists(connectionSource, ChatContact.class);

			// create session record
			TableUtils.createTableIfNotExists(connectionSource, SessionLength.class);

			// create My Score
			TableUtils.createTableIfNotExists(connectionSource, ScoreItem.class);

		} catch (SQLException e) {
			FLog.e("onCreate", e, "Unable to create databases");
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {

			//老版本删除usage表重新创建
			if(oldVersion < 2000001)
				TableUtils.dropTable(this.connectionSource, SessionLength.class, true);
			
			if (oldVersion == 2000001) {
				upgradeFrom2000001();
			}

			// Recreates only the missing tables. For example, oldVersion 2000000 drops
			// SessionLengthEn above, and this call rebuilds it empty while the other tables keep
			// their rows.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			FLog.e("onUpgrade", e, "Unable to onUpgrade databases");
		}
	}

	private void upgradeFrom2000001() {
	}

	/**
	 * A null cursor factory means the default cursor is used.
	 */
	public BaseDataHelper(Context context) {
		super(context, "eln.db", null, DATABASE_VERSION);
	}

	/**
	 * The first call builds the helper; later calls ignore their context argument and return that
	 * same object.
	 */
	public static BaseDataHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BaseDataHelper(context);
		}

		return instance;
	}

}
