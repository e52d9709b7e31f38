/*
 * Keeps usage rows keyed by user and a formatted day string in the SessionLengthEn table.
 * getOrCreateRecord builds the row for a session event: it loads the stored row for that user and
 * day and adds the event's counts, or makes a fresh row, and it does not save. addUsageRecord
 * writes the event's usage row, updating the stored row for that day or inserting a new one. Both
 * methods look rows up by the same two keys, with the day built by formatDate. SQL errors are
 * printed or turned into null rather than thrown.
 */
package com.jalvidor.base.common.db;

import com.jalvidor.base.common.db.session.SessionLength;
import com.jalvidor.base.common.state.SessionStateEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UsageRecordDao {

	Dao<SessionLength, Integer> dao;

	public UsageRecordDao() {
		try {
			dao = BaseDataHelper.getInstance(BaseApplication.getInstance()).getDao(SessionLength.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on an SQL error but an empty list when no rows match, so callers must handle
	 * both.
	 */
	public List<SessionLength> findByUserId(String user_id) {
		try {
			return dao.queryBuilder().where().eq(SessionLength.KEY_USER_ID, user_id).query();
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * Removes every usage row of the user, across all days.
	 */
	public void deleteByUserId(String user_id) {
		try {
			DeleteBuilder<SessionLength, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq(SessionLength.KEY_USER_ID, user_id);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Nothing is written when the event or its usage row is null.
	 */
	public void addUsageRecord(SessionStateEn sessionStateEn) { 
		if (sessionStateEn == null || sessionStateEn.usage == null)
			return; 
		 
		// The lookup key is the event time formatted as a day, so all events of one calendar day
		// map to the same row.
		String statistics_date = formatDate(sessionStateEn.time);
		
		FLog.d("SessionLength", "addUsageRecord() "+sessionStateEn.toString());
		
 		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(SessionLength.KEY_USER_ID, sessionStateEn.userId);
		fieldValues.put(SessionLength.KEY_STATISTICS_DATE, statistics_date);

		try {
			// When several rows match the user and day, only the first one is updated.
			List<SessionLength> records = dao.queryForFieldValues(fieldValues);
			if (records != null && records.size() > 0) {
				SessionLength en = records.get(0);
				
				
				// Field values are copied into the loaded row so the update keeps that row's id.
				// The stored day comes from the usage object, not from statistics_date above.
				// last_active_time has no DatabaseField annotation in SessionLength, so copying it
				// never reaches the table.
				en.statistics_date         = sessionStateEn.usage.statistics_date;
				en.statistics_date_long    = sessionStateEn.usage.statistics_date_long;
				en.user_id                 = sessionStateEn.usage.user_id;
				en.active_count            = sessionStateEn.usage.active_count;
				en.last_active_time        = sessionStateEn.usage.last_active_time;
				en.online_time             = sessionStateEn.usage.online_time;

				int ret = dao.update(en);
				FLog.d("SessionLength", "addUsageRecord() update en:" + statistics_date + " active=" + en.active_count + " online=" + en.online_time + " return=" + ret);
			} else {
				// Inserts the usage object itself; OrmLite writes the generated id back into it.
				int ret = dao.create(sessionStateEn.usage);
				FLog.d("SessionLength", "addUsageRecord() create en:" + statistics_date + " active=" + sessionStateEn.usage.active_count + " online=" + sessionStateEn.usage.online_time + " return=" + ret);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds to a stored row for the event's day or starts a new one. Example: stored active_count 3
	 * and online_time 120, with an event where newSession is true and onlineTime is 30, gives
	 * active_count 4 and online_time 150, and statistics_date_long becomes the event time. Without
	 * newSession only the online time grows. A failed query falls through to the new-record
	 * branch.
	 */
	public SessionLength getOrCreateRecord(SessionStateEn sessionStateEn) {
		String statistics_date = formatDate(sessionStateEn.time);

		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(SessionLength.KEY_USER_ID, sessionStateEn.userId);
		fieldValues.put(SessionLength.KEY_STATISTICS_DATE, statistics_date);
		List<SessionLength> records = null;
		try {
			records = dao.queryForFieldValues(fieldValues);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		SessionLength en = null;
		if (records != null && records.size() > 0) {
			en = records.get(0);
			if (sessionStateEn.newSession) {
				en.active_count += 1;
				en.statistics_date_long = sessionStateEn.time;
			}
			en.online_time += sessionStateEn.onlineTime;
		} else {
			// Examples for a new row: onlineTime 0 gives online_time 1, and onlineTime 45 gives
			// 45; active_count is 1 only when the event starts a session.
			en = new SessionLength();
			en.statistics_date = statistics_date;
			en.statistics_date_long = sessionStateEn.time;
			if (sessionStateEn.newSession)
				en.active_count = 1;
			else
				en.active_count = 0;
			// a new record counts at least 1 of online time
			en.online_time = (sessionStateEn.onlineTime > 1) ? sessionStateEn.onlineTime : 1;
			en.user_id = sessionStateEn.userId;
		}

		return en;
	}

	/**
	 * Builds a new formatter on each call with the default locale and default time zone, so the
	 * same instant can give a different day key if the zone changes.
	 */
	public static String formatDate(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return df.format(new Date(time));
	}
}
