/*
 * Holds an evaluation template, made of an id, a name and a list of CourseEvaluateDimenEn
 * dimensions, and parcels all three. The list goes out with writeList and comes back with
 * readList, so each dimension travels through its own Parcelable code.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

/**
 * 课程评论模板实体
 */

public class CourseEvaluateTemplateEn extends EmptyPlaceholder implements Parcelable {

    private int evaluation_id;
    private String evaluation_name;
    /**
     * Starts as an empty list so that readList in createFromParcel has a list to add into. A newly
     * built template also returns an empty list, not null, from getDimensions.
     */
    private ArrayList<CourseEvaluateDimenEn> dimensions = new ArrayList<>();

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(evaluation_id);
        parcel.writeString(evaluation_name);
        parcel.writeList(dimensions);
    }

    public int getEvaluation_id() {
        return evaluation_id;
    }

    public void setEvaluation_id(int evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public String getEvaluation_name() {
        return evaluation_name;
    }

    public void setEvaluation_name(String evaluation_name) {
        this.evaluation_name = evaluation_name;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes dimensions
     * changes this template.
     */
    public ArrayList<CourseEvaluateDimenEn> getDimensions() {
        return dimensions;
    }

    public void setDimensions(ArrayList<CourseEvaluateDimenEn> dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseEvaluateTemplateEn> CREATOR = new Creator<CourseEvaluateTemplateEn>() {
        @Override
        public CourseEvaluateTemplateEn createFromParcel(Parcel parcel) {
            // Fills the template in the write order: id, then name, then the dimension list.
            CourseEvaluateTemplateEn entity = new CourseEvaluateTemplateEn();
            entity.evaluation_id = parcel.readInt();
            entity.evaluation_name = parcel.readString();
            // readList appends into the list made by the field initializer.
            // CourseEvaluateDimenEn's class loader lets it resolve the class stored with each
            // item.
            parcel.readList(entity.dimensions, CourseEvaluateDimenEn.class.getClassLoader());
            return entity;
        }

        @Override
        public CourseEvaluateTemplateEn[] newArray(int i) {
            return new CourseEvaluateTemplateEn[i];
        }
    };
}
