/*
 * Holds one chapter: its id, name, list of nodes and a flag for whether dragging is allowed on
 * first study. As a Parcelable it writes id, name, the node list and the flag as a byte, and the
 * CREATOR reads them back in that order into a fresh instance.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

public class CourseChapterDataEn extends EmptyPlaceholder implements Parcelable {

    private String chapter_id;
    private String chapter_name;
    /**
     * Starts as an empty list so the CREATOR can call readList into it directly; readList adds
     * items to the list it is given rather than creating one.
     */
    private ArrayList<CourseChapterNodeEn> chapter_nodes = new ArrayList<>();
    private boolean first_learn_allow_drag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapter_id);
        dest.writeString(chapter_name);
        // writeList writes each node together with its class name, which is why the reader must
        // supply a class loader that can find CourseChapterNodeEn.
        dest.writeList(chapter_nodes);
        dest.writeByte(first_learn_allow_drag ? (byte) 1 : (byte) 0);
    }

    public static final Creator<CourseChapterDataEn> CREATOR = new Creator<CourseChapterDataEn>() {
        @Override
        public CourseChapterDataEn createFromParcel(Parcel source) {
            CourseChapterDataEn chapter = new CourseChapterDataEn();
            chapter.chapter_id = source.readString();
            chapter.chapter_name = source.readString();
            source.readList(chapter.chapter_nodes, CourseChapterNodeEn.class.getClassLoader());
            chapter.first_learn_allow_drag = source.readByte() != 0;
            return chapter;
        }

        @Override
        public CourseChapterDataEn[] newArray(int size) {
            return new CourseChapterDataEn[size];
        }
    };

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public ArrayList<CourseChapterNodeEn> getChapter_nodes() {
        // Returns the live list, not a copy, so callers that add or remove nodes change this
        // chapter.
        return chapter_nodes;
    }

    public void setChapter_nodes(ArrayList<CourseChapterNodeEn> chapter_nodes) {
        this.chapter_nodes = chapter_nodes;
    }

    public boolean isFirst_learn_allow_drag() {
        return first_learn_allow_drag;
    }

    public void setFirst_learn_allow_drag(boolean first_learn_allow_drag) {
        this.first_learn_allow_drag = first_learn_allow_drag;
    }
}
