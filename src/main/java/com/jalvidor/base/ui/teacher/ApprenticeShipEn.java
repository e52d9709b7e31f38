/*
 * Holds five strings for a tutor and learner pairing (apprenticeship, tutor_img, tutor_name,
 * learner_img, learner_name) and moves them across Android Parcels. writeToParcel writes the five
 * strings in declaration order, and CREATOR rebuilds an instance by passing the Parcel to the
 * protected constructor, which reads them back in that same order. The getters and setters each
 * read or replace a single field.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ApprenticeShipEn extends EmptyPlaceholder implements Parcelable {
    private String apprenticeship;
    private String tutor_img;
    private String tutor_name;
    private String learner_img;
    private String learner_name;

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. Swapping two reads,
     * say tutor_img and tutor_name, would silently put the name into the image field. A null
     * written for any field comes back as null.
     */
    protected ApprenticeShipEn(Parcel in) {
        apprenticeship = in.readString();
        tutor_img = in.readString();
        tutor_name = in.readString();
        learner_img = in.readString();
        learner_name = in.readString();
    }

    public String getApprenticeship() {
        return apprenticeship;
    }

    public void setApprenticeship(String apprenticeship) {
        this.apprenticeship = apprenticeship;
    }

    public String getTutor_img() {
        return tutor_img;
    }

    public void setTutor_img(String tutor_img) {
        this.tutor_img = tutor_img;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public void setTutor_name(String tutor_name) {
        this.tutor_name = tutor_name;
    }

    public String getLearner_img() {
        return learner_img;
    }

    public void setLearner_img(String learner_img) {
        this.learner_img = learner_img;
    }

    public String getLearner_name() {
        return learner_name;
    }

    public void setLearner_name(String learner_name) {
        this.learner_name = learner_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apprenticeship);
        dest.writeString(tutor_img);
        dest.writeString(tutor_name);
        dest.writeString(learner_img);
        dest.writeString(learner_name);
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are parcelled, which fits because all five fields
        // here are strings.
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling, so it has to stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<ApprenticeShipEn> CREATOR = new Creator<ApprenticeShipEn>() {
        @Override
        public ApprenticeShipEn createFromParcel(Parcel in) {
            return new ApprenticeShipEn(in);
        }

        @Override
        public ApprenticeShipEn[] newArray(int size) {
            return new ApprenticeShipEn[size];
        }
    };
}
