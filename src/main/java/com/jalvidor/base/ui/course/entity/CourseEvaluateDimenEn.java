/*
 * Holds one scoring dimension of a course evaluation (id, name, text, dimension score and the
 * user's score) and parcels it. This lets it travel inside lists such as the dimensions of
 * CourseEvaluateTemplateEn. writeToParcel and CREATOR keep the same five fields in the same order.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class CourseEvaluateDimenEn extends EmptyPlaceholder implements Parcelable {

    private int dimension_id;
    private String dimension_name;
    private String content;
    private int dimension_score;
    /**
     * user_score is a float while dimension_score is an int, so a value like 3.5 keeps its half
     * only on the user side.
     */
    private float user_score;

    /**
     * The write order is id, name, content, dimension_score, then user_score, and createFromParcel
     * reads the same sequence. A new field must go at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(dimension_id);
        parcel.writeString(dimension_name);
        parcel.writeString(content);
        parcel.writeInt(dimension_score);
        parcel.writeFloat(user_score);
    }

    public int getDimension_id() {
        return dimension_id;
    }

    public void setDimension_id(int dimension_id) {
        this.dimension_id = dimension_id;
    }

    public String getDimension_name() {
        return dimension_name;
    }

    public void setDimension_name(String dimension_name) {
        this.dimension_name = dimension_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDimension_score() {
        return dimension_score;
    }

    public void setDimension_score(int dimension_score) {
        this.dimension_score = dimension_score;
    }

    public float getUser_score() {
        return user_score;
    }

    public void setUser_score(float user_score) {
        this.user_score = user_score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds the entity with the no-arg constructor and fills the private fields straight from the
     * parcel, bypassing the setters.
     */
    public static final Creator<CourseEvaluateDimenEn> CREATOR = new Creator<CourseEvaluateDimenEn>() {
        @Override
        public CourseEvaluateDimenEn createFromParcel(Parcel parcel) {
            CourseEvaluateDimenEn entity = new CourseEvaluateDimenEn();
            entity.dimension_id = parcel.readInt();
            entity.dimension_name = parcel.readString();
            entity.content = parcel.readString();
            entity.dimension_score = parcel.readInt();
            entity.user_score = parcel.readFloat();
            return entity;
        }

        @Override
        public CourseEvaluateDimenEn[] newArray(int i) {
            // Array factory required by Parcelable.Creator; its slots start as null.
            return new CourseEvaluateDimenEn[i];
        }
    };
}
