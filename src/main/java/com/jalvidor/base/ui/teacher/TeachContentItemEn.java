/*
 * Holds one content entry and round-trips it through a Parcel. The entry has a string id, a long
 * task_id, eight display strings (task_name, cover_url, source, author_name, time, chance,
 * pass_type, type) and two ints, availabel_num and statue. The write and read sequences both
 * follow the field declaration order exactly. TeachContentEn parcels lists of these entries
 * through this CREATOR.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class TeachContentItemEn extends EmptyPlaceholder implements Parcelable {

    private String id;
    private long task_id;
    private String task_name;
    private String cover_url;
    private String source;
    private String author_name;
    private String time;
    private String chance;
    private String pass_type;
    private String type;
    private int availabel_num;
    private int statue;

    /**
     * Reads one string, one long, eight strings and two ints, exactly as writeToParcel writes
     * them. If a field were added to only one side, every later value would shift. For example,
     * statue would then receive the value written for availabel_num.
     */
    protected TeachContentItemEn(Parcel in) {
        id = in.readString();
        task_id = in.readLong();
        task_name = in.readString();
        cover_url = in.readString();
        source = in.readString();
        author_name = in.readString();
        time = in.readString();
        chance = in.readString();
        pass_type = in.readString();
        type = in.readString();
        // Both ints travel with readInt and writeInt and stay 0 if never set before parcelling.
        availabel_num = in.readInt();
        statue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(task_id);
        dest.writeString(task_name);
        dest.writeString(cover_url);
        dest.writeString(source);
        dest.writeString(author_name);
        dest.writeString(time);
        dest.writeString(chance);
        dest.writeString(pass_type);
        dest.writeString(type);
        dest.writeInt(availabel_num);
        dest.writeInt(statue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * TeachContentEn's constructor passes this CREATOR to createTypedArrayList, which calls
     * createFromParcel once per list element.
     */
    public static final Creator<TeachContentItemEn> CREATOR = new Creator<TeachContentItemEn>() {
        @Override
        public TeachContentItemEn createFromParcel(Parcel in) {
            return new TeachContentItemEn(in);
        }

        @Override
        public TeachContentItemEn[] newArray(int size) {
            // Returns an array of the requested length with every slot null, ready for the Parcel
            // to fill.
            return new TeachContentItemEn[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getChance() {
        return chance;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public String getPass_type() {
        return pass_type;
    }

    public void setPass_type(String pass_type) {
        this.pass_type = pass_type;
    }

    public int getAvailabel_num() {
        return availabel_num;
    }

    public void setAvailabel_num(int availabel_num) {
        this.availabel_num = availabel_num;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    /**
     * The type accessors sit after statue, but type is parcelled before availabel_num. Accessor
     * order has no effect on the Parcel layout.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
