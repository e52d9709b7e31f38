/*
 * Describes one course for display and for passing between components: identity, texts, rating,
 * lecturer, last study point, user flags, download pack data, labels, pass way, plans and
 * enrolment flags. writeToParcel and CREATOR move 28 values in a single fixed order. Nested
 * objects (labels, pass_way, plan and completed_in_plan) travel through their own Parcelable code.
 * equals and hashCode depend only on course_id, so two instances for one course compare equal
 * whatever their other fields hold.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ValidEn;

import java.util.ArrayList;

public class CourseInfoEn extends ValidEn implements Parcelable {

    //下载分包状态
    public static final int COURSE_PACK = 1;
    /**
     * Neither these pack codes nor the evaluation codes below are checked anywhere in this class;
     * the int fields are parcelled as they stand.
     */
    public static final int COURSE_NOT_NEED_PACK = -1;
    public static final int EVALUATE_NO_DO = 0; //未评价
    public static final int EVALUATE_DONE = 1; //已评价
    /**
     * status is the first value in the parcel layout and is read first by createFromParcel.
     */
    private String status;
    // 课程id
    private long course_id;
    // 课程名称
    private String course_name;
    // 课程信息
    private String course_info;
    // 课程信息html
    public String course_info_html;
    // 课程星级
    private float star_level;
    // 课程缩略图地址
    private String thumbnail_url;
    // 讲师id
    private int lecturer_id;
    // 讲师姓名
    private String lecturer_name;
    // 上次学习时间
    private String lastStudyTime;
    // 上次学习课件
    private String lastStudyCourseWare;
    // 是否收藏
    private boolean is_favor = false;
    // 课件档案大小
    public long pack_size;
    // 课件档案地址
    public String pack_url;
    // 课件档案状态
    public int pack_status;
    // 课程版本
    public int course_version;
    // 是否点赞
    private boolean is_like = false;
    // 课程评价 评价状态
    public int evaluation_state;
    // 课程标签
    public ArrayList<CourseLabelEn> labels = new ArrayList<CourseLabelEn>();
    //通过方式 考试 - 学习时长
    public PassWay pass_way ;
    //是否下载
    public boolean is_download = false ;
    //完成状态是否确定
    public boolean need_update_complete_status = false ;
    //计划
    public Plan plan = new Plan() ;
    //完成时所在的计划
    public Plan completed_in_plan = new Plan() ;

    //是否可预约 true 已预约
    public boolean is_order;

    //判断是否默认课程
    public boolean is_arranged;

    //判断是否选修课程
    public boolean is_elective;
    /**
     * Solution_id is followed by is_arranged, is_elective and course_info_html, the last values
     * written and read, so any new parcel field must be added after them on both sides.
     */
    private long solution_id;

    /**
     * Returns the stored labels list rather than a copy. Edits made by a caller change this course
     * and what it later parcels.
     */
    public ArrayList<CourseLabelEn> getLabels() {
        return labels;
    }

    public boolean getIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getEvaluation_state() {
        return evaluation_state;
    }

    public void setEvaluation_state(int evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    /**
     * Within this class, course_info and star_level are assigned only in createFromParcel; they
     * have getters but no setters.
     */
    public String getCourse_info() {
        return course_info;
    }

    public float getStar_level() {
        return star_level;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public int getLecturer_id() {
        return lecturer_id;
    }

    public void setLecturer_id(int lecturer_id) {
        this.lecturer_id = lecturer_id;
    }

    public String getLecturer_name() {
        return lecturer_name;
    }

    public void setLecturer_name(String lecturer_name) {
        this.lecturer_name = lecturer_name;
    }

    public String getLastStudyTime() {
        return lastStudyTime;
    }

    public void setLastStudyTime(String lastStudyTime) {
        this.lastStudyTime = lastStudyTime;
    }

    public String getLastStudyCourseWare() {
        return lastStudyCourseWare;
    }

    public void setLastStudyCourseWare(String lastStudyCourseWare) {
        this.lastStudyCourseWare = lastStudyCourseWare;
    }

    public boolean getIs_favor() {
        return is_favor;
    }

    public void setIs_favor(boolean is_favor) {
        this.is_favor = is_favor;
    }

    public long getSolution_id() {
        return solution_id;
    }

    public void setSolution_id(long solution_id) {
        this.solution_id = solution_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the parcel layout, and createFromParcel mirrors it value for value.
        // Inserting a write without the matching read shifts every later value.
        parcel.writeString(status);
        parcel.writeLong(course_id);
        parcel.writeString(course_name);
        parcel.writeString(course_info);
        parcel.writeFloat(star_level);
        parcel.writeString(thumbnail_url);
        parcel.writeInt(lecturer_id);
        parcel.writeString(lecturer_name);
        parcel.writeString(lastStudyTime);
        parcel.writeString(lastStudyCourseWare);
        // Booleans are written as int 1 or 0 and read back as true only for 1.
        parcel.writeInt(is_favor ? 1 : 0);
        parcel.writeLong(pack_size);
        parcel.writeString(pack_url);
        parcel.writeInt(pack_status);
        parcel.writeInt(course_version);
        parcel.writeInt(is_like ? 1 : 0);
        parcel.writeInt(evaluation_state);
        // writeList tags each label with its class, so the reader passes CourseLabelEn's class
        // loader to rebuild them.
        parcel.writeList(labels);
        // writeParcelable records the class name before the object. A null pass_way is written as
        // a null marker and reads back as null.
        parcel.writeParcelable(pass_way,0);
        parcel.writeInt(is_download?1:0);
        parcel.writeInt(need_update_complete_status ? 1 : 0);
        // plan and completed_in_plan are written as two separate Parcelables. The reader gets two
        // distinct objects even if both fields pointed at one Plan.
        parcel.writeParcelable(plan,0);
        parcel.writeParcelable(completed_in_plan,0);
        parcel.writeInt(is_order?1:0);
        parcel.writeLong(solution_id);
        parcel.writeInt(is_arranged ? 1 : 0);
        parcel.writeInt(is_elective ? 1 : 0);
        parcel.writeString(course_info_html);
    }

    @Override
    public boolean equals(Object obj) {
        // The null check is needed because obj.getClass() below would throw on null.
        if (obj==null) return false ;
        // Comparing getClass, unlike instanceof, rejects subclasses, so a subclass instance never
        // equals a plain CourseInfoEn with the same id.
        if (getClass() == obj.getClass()) {
            CourseInfoEn courseInfoEn = (CourseInfoEn) obj ;
            return getCourse_id() == courseInfoEn.getCourse_id() ;
        }
        return false ;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves. For example,
        // course_id 0x100000002 gives 1 ^ 2 = 3, and equal ids always give equal hashes, as equals
        // requires.
        return (int) (course_id ^ (course_id >>> 32));
    }

    public static final Creator<CourseInfoEn> CREATOR = new Creator<CourseInfoEn>() {
        @Override
        public CourseInfoEn createFromParcel(Parcel parcel) {
            // The no-arg constructor runs the field initializers first. labels is then an empty
            // list for readList, and plan and completed_in_plan start as new Plan objects that the
            // reads below replace.
            CourseInfoEn course = new CourseInfoEn();
            course.status = parcel.readString();
            course.course_id = parcel.readLong();
            course.course_name = parcel.readString();
            course.course_info = parcel.readString();
            course.star_level = parcel.readFloat();
            course.thumbnail_url = parcel.readString();
            course.lecturer_id = parcel.readInt();
            course.lecturer_name = parcel.readString();
            course.lastStudyTime = parcel.readString();
            course.lastStudyCourseWare = parcel.readString();
            course.is_favor = parcel.readInt() == 1;
            course.pack_size = parcel.readLong();
            course.pack_url = parcel.readString();
            course.pack_status = parcel.readInt();
            course.course_version = parcel.readInt();
            course.is_like = parcel.readInt()==1;
            course.evaluation_state = parcel.readInt();
            // readList appends into the list created by the field initializer.
            parcel.readList(course.labels,CourseLabelEn.class.getClassLoader());
            // readParcelable returns null where a null was written, so pass_way, plan and
            // completed_in_plan come back null if they were null when written.
            course.pass_way = parcel.readParcelable(PassWay.class.getClassLoader());
            course.is_download = parcel.readInt()==1;
            course.need_update_complete_status = parcel.readInt()==1;
            course.plan = parcel.readParcelable(Plan.class.getClassLoader()) ;
            course.completed_in_plan = parcel.readParcelable(Plan.class.getClassLoader()) ;
            course.is_order=parcel.readInt()==1;
            course.solution_id=parcel.readLong();
            course.is_arranged = parcel.readInt()==1;
            course.is_elective = parcel.readInt()==1;
            course.course_info_html = parcel.readString();
            return course;
        }

        @Override
        public CourseInfoEn[] newArray(int i) {
            // Array factory required by Parcelable.Creator; its slots start as null.
            return new CourseInfoEn[i];
        }
    };
}
