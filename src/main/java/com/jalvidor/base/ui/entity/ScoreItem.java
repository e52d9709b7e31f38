package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 我的积分: a score record of a user kept on the device.
 */
@DatabaseTable(tableName = "ScoreItem")
public class ScoreItem extends EmptyPlaceholder {
    /**
     * ORMLite assigns the id on insert; leave it 0 on new rows.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String user_id;
    /**
     * Score and time are stored as text.
     */
    @DatabaseField
    public String score;
    @DatabaseField
    public String time;
}
