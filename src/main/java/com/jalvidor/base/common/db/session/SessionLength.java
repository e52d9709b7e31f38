/*
 * ORM-mapped row of per-user daily usage in the SessionLengthEn table. The KEY_ constants are the
 * column names that UsageRecordDao queries by, and they match the field names.
 */
package com.jalvidor.base.common.db.session;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SessionLengthEn")
public class SessionLength extends EmptyPlaceholder {
	public static final String KEY_USER_ID         = "user_id";
	public static final String KEY_STATISTICS_DATE = "statistics_date";

	/**
	 * Primary key that OrmLite assigns on insert.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * Has no DatabaseField annotation, so this value is neither stored nor loaded.
	 */
	public String last_active_time ;
	
	@DatabaseField
	public String statistics_date;
	@DatabaseField
	public long statistics_date_long ;	

	@DatabaseField
	public String user_id;
	@DatabaseField
	public long   active_count;
	@DatabaseField
	public long   online_time;

}
