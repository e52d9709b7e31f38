/*
 * Carries one home-screen message (business id and type, title, content, release time, read flag)
 * and lets it cross Android component boundaries as a Parcelable. The String constants name
 * message kinds. Identity rests only on item_id: equals and hashCode both use it, so two messages
 * with the same item_id count as one in sets and maps.
 */
package com.jalvidor.base.ui.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class HomeMessageEn extends EmptyPlaceholder implements Parcelable {
    public static final String LIVE = "live";
    public static final String LIVE_INSPECTION = "inspection";
    public static final String ANNOUNCEMENT = "announcement";
    public static final String ANNOUNCEMENT_CHANGE = "announcement_change";
    public static final String PLAN = "plan";
    public static final String ARRANGE_CHANGE = "arrange_change";
    public static final String OPTION_COURSE = "option_course";
    public static final String OPTION_TRAINING_CLASS = "option_training_class";
    public static final String QUIZ = "quiz";
    public static final String SURVEY = "survey";
    public static final String TRAINING_CLASS = "training_class";
    public static final String REWARDASSIGN = "rewardAssign";
    public int item_id;
    public String biz_id;
    public String biz_type;
    public String title;
    public String content;
    public String release_time;
    public boolean is_read;
    public String extra; // 拓展

    public HomeMessageEn(int itemId) {
        this.item_id = itemId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected HomeMessageEn(Parcel in) {
        item_id = in.readInt();
        biz_id = in.readString();
        biz_type = in.readString();
        title = in.readString();
        content = in.readString();
        release_time = in.readString();
        // The boolean travels as an int: 1 becomes true, any other value false.
        is_read = in.readInt() == 1 ? true : false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(item_id);
        dest.writeString(biz_id);
        dest.writeString(biz_type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(release_time);
        // Writes true as 1 and false as 0, matching the read in the Parcel constructor.
        dest.writeInt(is_read ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so 0 is returned.
        return 0;
    }

    /**
     * Required by the Parcelable contract; the framework uses it to rebuild single instances and
     * arrays when unparcelling.
     */
    public static final Creator<HomeMessageEn> CREATOR = new Creator<HomeMessageEn>() {
        @Override
        public HomeMessageEn createFromParcel(Parcel in) {
            return new HomeMessageEn(in);
        }

        @Override
        public HomeMessageEn[] newArray(int size) {
            return new HomeMessageEn[size];
        }
    };

    @Override
    public int hashCode() {
        // Uses the item_id value itself, consistent with equals; item_id 42 hashes to 42.
        return item_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The getClass comparison means a subclass instance never equals a HomeMessageEn, even
        // with the same item_id.
        if (obj == null || getClass() != obj.getClass())
            return false;
        HomeMessageEn other = (HomeMessageEn) obj;
        if (item_id != other.item_id)
            return false;
        return true;
    }
}
