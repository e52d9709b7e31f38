/*
 * Holds a task summary and moves it across Parcels: tenant_id, plan_id, user_id and create_by as
 * longs, plus name, status, valid_time_end and user_name as strings. The Parcel sequence mixes the
 * types in declaration order, so it is not grouped by type. A new field has to be added at the
 * same spot on both the write and the read side.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * Parcelable task summary. All eight fields travel through the Parcel.
 */
public class TeachingTaskEn extends EmptyPlaceholder implements Parcelable {

    private long tenant_id;
    private long plan_id;
    private String name;
    private long user_id;
    private long create_by;
    private String status;
    private String valid_time_end;
    private String user_name;

    /**
     * The read order matches writeToParcel.
     */
    protected TeachingTaskEn(Parcel in) {
        // The sequence is long, long, string, long, long, string, string, string. Moving user_id
        // ahead of name on one side only would make the name read consume the bytes of a long.
        tenant_id = in.readLong();
        plan_id = in.readLong();
        name = in.readString();
        user_id = in.readLong();
        create_by = in.readLong();
        status = in.readString();
        valid_time_end = in.readString();
        user_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written with a null marker and read back as null. Longs that were never
        // set go out as 0.
        dest.writeLong(tenant_id);
        dest.writeLong(plan_id);
        dest.writeString(name);
        dest.writeLong(user_id);
        dest.writeLong(create_by);
        dest.writeString(status);
        dest.writeString(valid_time_end);
        dest.writeString(user_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this field by name when rebuilding the object, so its name and its public
     * static final modifiers must stay as they are.
     */
    public static final Creator<TeachingTaskEn> CREATOR = new Creator<TeachingTaskEn>() {
        @Override
        public TeachingTaskEn createFromParcel(Parcel in) {
            return new TeachingTaskEn(in);
        }

        @Override
        public TeachingTaskEn[] newArray(int size) {
            return new TeachingTaskEn[size];
        }
    };

    public long getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(long tenant_id) {
        this.tenant_id = tenant_id;
    }

    public long getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(long plan_id) {
        this.plan_id = plan_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getCreate_by() {
        return create_by;
    }

    public void setCreate_by(Long create_by) {
        this.create_by = create_by;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValid_time_end() {
        return valid_time_end;
    }

    public void setVali_time_end(String vali_time_end) {
        this.valid_time_end = vali_time_end;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
