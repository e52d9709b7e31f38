/*
 * Holds one chapter node (one courseware item) of a course and carries it between Android
 * components as a Parcelable. Plain getters and setters fill its fields, and the integer constants
 * give the codes expected in node_type and has_read. writeToParcel and CREATOR move the fields in
 * one fixed order, and both sides must stay in step. Identity rests only on chapter_node_id:
 * equals and hashCode both use it. Two nodes with the same id therefore collapse into one HashSet
 * entry or HashMap key, even when every other field differs.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.ArrayList;

public class CourseChapterNodeEn extends EmptyPlaceholder implements Parcelable{

    /**
     * Status codes for has_read: STATUS_UNREAD is 0 and STATUS_READ is 1. The parcel code passes
     * has_read through unchanged, so any other int also survives a round trip.
     */
    public static final int STATUS_UNREAD = 0;                  //未读（未完成）的状态
    public static final int STATUS_READ = 1;                    //已读（已完成）的状态
    /**
     * already_read_time is the last value in the parcel layout, after make_method. A new field
     * must be appended after it in both writeToParcel and createFromParcel.
     */
    private int already_read_time;
    /**
     * Courseware type codes 1 to 11 for node_type. The parcel code copies the int as it stands and
     * does not check it against this list.
     */
    public static final int COURSE_WARE_TYPE_VIDEO = 1;         //视频课件
    public static final int COURSE_WARE_TYPE_DOC = 2;           //文档课件
    public static final int COURSE_WARE_TYPE_QUIZ = 3;          //小测验
    public static final int COURSE_WARE_TYPE_AUDIO = 4;         //音频
    public static final int COURSE_WARE_TYPE_IMAGE = 5;         //图片
    public static final int COURSE_WARE_TYPE_LIVE = 6;          //直播
    public static final int COURSE_WARE_TYPE_H5  = 7;           //H5课件
    public static final int COURSE_WARE_TYPE_EXAM = 8;          //考试
    public static final int COURSE_WARE_TYPE_SURVEY = 9;        //问卷
    public static final int COURSE_WARE_TYPE_SERIES_COURSE  = 10;            //系列课程
    public static final int COURSE_WARE_TYPE_VIDEO_PRACTICE = 11;   //视频练习课件
    // 每个节点的唯一标识
    private int chapter_node_id;
    // 节点名称
    private String node_name;
    // 节点资源id
    private int node_id;
    // 习题类课件的习题链接地址
    private String exercise_data_url;
    // 课件类型
    private int node_type;
    // 课件url
    private String node_url;
    /*阅读状态：0否、1是*/
    private int has_read;
    //(H5类型)对应课件的zip包名
    public String node_zip_name;
    //(H5类型)对应课件的zip包大小
    private long node_size;
    private int pass_time;
    //课件视频时长
    private int node_duration;
    //视频练习data
    private ArrayList<ExerciseDataEn.PracticePageEn> practice_pages;
    //课件是否允许分享
    private boolean shareable = false;
    //是否是第三方引用课件
    private boolean is_third = false;
    //视频课件播放方式
    private String make_method ;
    /**
     * readEnd has no slot in the parcel layout, so a node rebuilt by CREATOR starts with readEnd
     * false, whatever the sender held.
     */
    private boolean readEnd; // 只针对视频播放，是否已播完

    public boolean isReadEnd() {
        return readEnd;
    }

    public void setReadEnd(boolean readEnd) {
        this.readEnd = readEnd;
    }

    public int getChapter_node_id() {
        return chapter_node_id;
    }

    public void setChapter_node_id(int chapter_node_id) {
        this.chapter_node_id = chapter_node_id;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    public int getNode_id() {
        return node_id;
    }

    public void setNode_id(int node_id) {
        this.node_id = node_id;
    }

    public String getExercise_data_url() {
        return exercise_data_url;
    }

    public void setExercise_data_url(String exercise_data_url) {
        this.exercise_data_url = exercise_data_url;
    }

    public int getNode_type() {
        return node_type;
    }

    public void setNode_type(int node_type) {
        this.node_type = node_type;
    }

    public String getNode_url() {
        return node_url;
    }

    public void setNode_url(String node_url) {
        this.node_url = node_url;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public long getNode_size() {
        return node_size;
    }

    public void setNode_size(long node_size) {
        this.node_size = node_size;
    }

    public int getPass_time() {
        return pass_time;
    }

    public void setPass_time(int pass_time) {
        this.pass_time = pass_time;
    }

    public int getNode_duration() {
        return node_duration;
    }

    public void setNode_duration(int node_duration) {
        this.node_duration = node_duration;
    }

    public ArrayList<ExerciseDataEn.PracticePageEn> getPractice_pages() {
        return practice_pages;
    }

    public void setPractice_pages(ArrayList<ExerciseDataEn.PracticePageEn> practice_pages) {
        this.practice_pages = practice_pages;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    /**
     * Java keeps field and method names apart, so the accessor can share the is_third name.
     */
    public boolean is_third() {
        return is_third;
    }

    public void setIs_third(boolean is_third) {
        this.is_third = is_third;
    }

    public void setAlready_read_time(int already_read_time) {
        this.already_read_time = already_read_time;
    }

    public int getAlready_read_time() {
        return already_read_time;
    }

    /**
     * True only when make_method equals "ddi" exactly, with case counted. Calling equals on the
     * literal means a null make_method returns false instead of throwing. Within this class
     * make_method is assigned only in createFromParcel.
     */
    public boolean isDDIPlayerStyle() {
        return "ddi".equals(make_method) ;
    }


    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check. It
        // also accepts subclasses of this class.
        if (!(obj instanceof CourseChapterNodeEn)) return false ;
        CourseChapterNodeEn courseChapterNode = (CourseChapterNodeEn) obj ;
        // Only chapter_node_id is compared. For example, two nodes with id 42 but different
        // node_name values are equal.
        return getChapter_node_id() == courseChapterNode.getChapter_node_id() ;
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps hashCode consistent with equals, because equal ids give
        // equal hashes.
        return getChapter_node_id() ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here defines the parcel layout. createFromParcel must read the same
        // fields, with the same types, in the same order, or every later value is misread.
        parcel.writeInt(chapter_node_id);
        parcel.writeString(node_name);
        parcel.writeInt(node_id);
        parcel.writeString(exercise_data_url);
        parcel.writeInt(node_type);
        parcel.writeString(node_url);
        parcel.writeInt(has_read);
        parcel.writeString(node_zip_name);
        parcel.writeLong(node_size);
        parcel.writeInt(pass_time);
        parcel.writeInt(node_duration);
        // writeList stores each element with its class name, so the reader needs a class loader
        // that can find PracticePageEn.
        parcel.writeList(practice_pages);
        // Booleans are written as int 1 or 0, and the reader treats only 1 as true.
        parcel.writeInt(shareable ? 1 : 0);
        parcel.writeInt(is_third ? 1 : 0);
        parcel.writeString(make_method);
        parcel.writeInt(already_read_time);
    }
    /**
     * Rebuilds a node through the no-arg constructor, assigning the private fields directly
     * instead of using the setters.
     */
    public static final Creator<CourseChapterNodeEn> CREATOR = new Creator<CourseChapterNodeEn>() {
        @Override
        public CourseChapterNodeEn createFromParcel(Parcel parcel) {
            CourseChapterNodeEn node = new CourseChapterNodeEn();
            // readList adds into an existing list, so the target must exist before reading. A null
            // target would make the call throw a NullPointerException.
            node.practice_pages = new ArrayList<>();
            node.chapter_node_id = parcel.readInt();
            node.node_name = parcel.readString();
            node.node_id = parcel.readInt();
            node.exercise_data_url = parcel.readString();
            node.node_type = parcel.readInt();
            node.node_url = parcel.readString();
            node.has_read = parcel.readInt();
            node.node_zip_name = parcel.readString();
            node.node_size = parcel.readLong();
            node.pass_time = parcel.readInt();
            node.node_duration = parcel.readInt();
            // PracticePageEn's class loader lets readList resolve the element class named in the
            // stream.
            parcel.readList(node.practice_pages, ExerciseDataEn.PracticePageEn.class.getClassLoader());
            node.shareable = (parcel.readInt() == 1);
            node.is_third = (parcel.readInt() == 1);
            node.make_method = parcel.readString();
            node.already_read_time = parcel.readInt();
            return node;
        }

        @Override
        public CourseChapterNodeEn[] newArray(int i) {
            // Array factory required by Parcelable.Creator; its slots start as null.
            return new CourseChapterNodeEn[i];
        }
    };
}
