/*
 * An ORMLite entity. Each @DatabaseField becomes a column of the ChatContact table, and instances
 * are built and filled by ORMLite on query. id is generated by the database, so it has only a
 * getter, while the other fields are set before the row is saved.
 */
package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 最近联系人: a person the owner (the signed-in user) recently picked, stored on the device.
 * Column names are the field names; RecentContactDao queries ownerId, userId and lastContactTime.
 */
@DatabaseTable(tableName = "ChatContact")
public class ChatContact extends EmptyPlaceholder {
    /**
     * ORMLite assigns this on insert; an object not yet saved keeps the default 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String ownerId;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String deptName;
    @DatabaseField
    private String headerImageUrl;
    /**
     * Stored as a long column; the unit is set by whoever calls setLastContactTime.
     */
    @DatabaseField
    private long lastContactTime;

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public ChatContact() {
    }

    public int getId() {
        return id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    public long getLastContactTime() {
        return lastContactTime;
    }

    public void setLastContactTime(long lastContactTime) {
        this.lastContactTime = lastContactTime;
    }
}
