/*
 * Holds a chapter's challenge settings and progress: the pass type and state, learn counters,
 * rewards, countdowns, remark, lists of finished and failed dates, the read state and an optional
 * quiz. The has predicates compare read_state, pass_type and quiz with the constant tables at the
 * top, so their answers depend on the numeric order of those constants. writeToParcel writes this
 * class's fields and then the inherited is_finished, is_pass, valid_status, valid_time and
 * valid_click, and the private Parcel constructor reads them back in that same order.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.ui.entity.ValidEn;

/**
 * 章节挑战配置
 *
 */
public class CourseChallengeEn extends ValidEn implements Parcelable {
    public static final int READ_STATE_UNSTART = 0;
    public static final int READ_STATE_DOING = 1;
    public static final int READ_STATE_PASS = 2;
    public static final int READ_STATE_CHALLENGE = 3;
    public static final int READ_STATE_CHALLENGE_FAIL = 4;
    public static final int READ_STATE_NO_EXAM = 5;
    public static final int READ_STATE_EXAM = 6;
    public static final int READ_STATE_SUC = 7;
    public static final int READ_STATE_FAIL = 8;

    /**
     * These reuse values from the table above: READ_STATE_UNDO equals READ_STATE_UNSTART (0) and
     * READ_STATE_NO_CHALLENGE equals READ_STATE_PASS (2), so a read_state of 2 matches both names.
     */
    public static final int READ_STATE_UNDO = 0;
    public static final int READ_STATE_NO_CHALLENGE = 2;
    /**
     * At 10 this is above every other read-state value, so hasFinishStudy and hasFinishTrain both
     * return true for it.
     */
    public static final int READ_STATE_EXAM_UNCHECKED = 10;

    /**
     * hasPassConfig tests only against PASS_TYPE_NONE, so any other value, including ones not
     * listed here, counts as configured.
     */
    public static final int PASS_TYPE_NONE = 0;     // 0 未设置 不能挑战
    public static final int PASS_TYPE_REVIEW = 1;     // 1 复习
    public static final int PASS_TYPE_PRACTICE = 2;     // 2 练习
    public static final int PASS_TYPE_SCENE = 3;     // 3 实战
    public static final int PASS_TYPE_MEMORY = 4;     // 4 记忆


    /**
     * There is no pass state 3 in this table; failure is 4.
     */
    public static final int PASS_STATE_UNSTART = 0;     // 0 未开始 未挑战
    public static final int PASS_STATE_DOING = 1;     // 1 挑战中
    public static final int PASS_STATE_COMPLETE = 2;     // 2 完成
    public static final int PASS_STATE_FAILED = 4;     // 4 挑战失败
    public static final int LEARN_TYPE_REPEART = 1; // 重复学习
    public static final int LEARN_TYPE_CONTINUTE = 2;
    public static final int LEARN_TYPE_ONE = 3;

    private String name;//挑战名称
    /**
     * finish_state is public while the other instance fields are private; it travels in the parcel
     * as a byte right after read_state.
     */
    public boolean finish_state;//是否完成
    private int learning_type;//学习方式
    private int pass_type;// 通过方式:1:复习 2:练习  3:实战 4:记忆 0:不能挑战
    private int pass_state;//通过状态:0:未开始 1:挑战中 2:完成 4:挑战失败
    private int total_learn_num;//设定要学前多少家
    private int finish_learn_num;//已完成学前多少家
    private int today_learn_num;//当天学前多少家
    private int today_finish_num;//挑战当天完成多少家
    private int reward_coin;//可获得多少乐币
    private int reward_exp;
    private double reward_credit;
    private int last_point;
    private int chapter_count;//总章节数
    private int chapter_read_count;//已读章节数
    /**
     * These two countdowns are long, unlike the int ones in ChapterReadEn, and go into the parcel
     * as longs.
     */
    private long to_begin;//下次开始需要等待时间
    private long to_expire;//还有多少天结束

    private String remark;//描述
    private String[] finish_learn_date;
    private String[] fail_learn_date;

    private int read_state;//章节读书状态
    private CourseExam quiz;//考试配置

    public boolean hasFinishStudy() {
        // Ordering test: read_state 0 or 1 gives false, and 2 (PASS) or any larger value,
        // including CHALLENGE_FAIL and FAIL, gives true.
        return read_state > READ_STATE_DOING;
    }

    public boolean hasFinishTrain() {
        // True only from 5 (NO_EXAM) upward, so 4 (CHALLENGE_FAIL) gives false while 8 (FAIL) and
        // 10 (EXAM_UNCHECKED) give true.
        return read_state > READ_STATE_CHALLENGE_FAIL;
    }

    public boolean hasPassConfig() {
        return pass_type != PASS_TYPE_NONE;
    }

    public boolean hasExamConfig() {
        // Only checks that a quiz object exists; its contents are not inspected.
        return quiz != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLearning_type() {
        return learning_type;
    }

    public void setLearning_type(int learning_type) {
        this.learning_type = learning_type;
    }

    public int getPass_type() {
        return pass_type;
    }

    public int getReward_exp() {
        return reward_exp;
    }

    public void setReward_exp(int reward_exp) {
        this.reward_exp = reward_exp;
    }

    public double getReward_credit() {
        return reward_credit;
    }

    public void setPass_type(int pass_type) {
        this.pass_type = pass_type;
    }

    public int getPass_state() {
        return pass_state;
    }

    public void setPass_state(int pass_state) {
        this.pass_state = pass_state;
    }

    public int getTotal_learn_num() {
        return total_learn_num;
    }

    public void setTotal_learn_num(int total_learn_num) {
        this.total_learn_num = total_learn_num;
    }

    public int getFinish_learn_num() {
        return finish_learn_num;
    }

    public void setFinish_learn_num(int finish_learn_num) {
        this.finish_learn_num = finish_learn_num;
    }

    public int getToday_learn_num() {
        return today_learn_num;
    }

    public void setToday_learn_num(int today_learn_num) {
        this.today_learn_num = today_learn_num;
    }

    public int getToday_finish_num() {
        return today_finish_num;
    }

    public void setToday_finish_num(int today_finish_num) {
        this.today_finish_num = today_finish_num;
    }

    public int getReward_coin() {
        return reward_coin;
    }

    public void setReward_coin(int reward_coin) {
        this.reward_coin = reward_coin;
    }

    public long getTo_begin() {
        return to_begin;
    }

    public void setTo_begin(long to_begin) {
        this.to_begin = to_begin;
    }

    public long getTo_expire() {
        return to_expire;
    }

    public void setTo_expire(long to_expire) {
        this.to_expire = to_expire;
    }

    public int getLast_point() {
        return last_point;
    }

    public void setLast_point(int last_point) {
        this.last_point = last_point;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
    }

    public int getChapter_read_count() {
        return chapter_read_count;
    }

    public void setChapter_read_count(int chapter_read_count) {
        this.chapter_read_count = chapter_read_count;
    }

    public int getRead_state() {
        return read_state;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String[] getFinish_learn_date() {
        return finish_learn_date;
    }

    public void setFinish_learn_date(String[] finish_learn_date) {
        this.finish_learn_date = finish_learn_date;
    }

    public String[] getFail_learn_date() {
        return fail_learn_date;
    }

    public void setFail_learn_date(String[] fail_learn_date) {
        this.fail_learn_date = fail_learn_date;
    }

    public CourseExam getQuiz() {
        return quiz;
    }

    public void setQuiz(CourseExam quiz) {
        this.quiz = quiz;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CourseChallengeEn() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here is the read order in the Parcel constructor below; adding, removing
        // or moving a field in only one of them shifts every later read.
        dest.writeInt(learning_type);
        dest.writeInt(pass_type);
        dest.writeInt(pass_state);
        dest.writeInt(total_learn_num);
        dest.writeInt(finish_learn_num);
        dest.writeInt(today_learn_num);
        dest.writeInt(today_finish_num);
        dest.writeInt(reward_coin);
        dest.writeInt(reward_exp);
        dest.writeDouble(reward_credit);
        dest.writeInt(last_point);
        dest.writeInt(chapter_count);
        dest.writeInt(chapter_read_count);
        dest.writeLong(to_begin);
        dest.writeLong(to_expire);
        dest.writeString(remark);
        dest.writeString(name);
        // Each date array is written as a length and then the array, because readStringArray needs
        // an array of exactly that length to fill; a null array is sent as length 0 with an empty
        // array.
        dest.writeInt(finish_learn_date != null ? finish_learn_date.length : 0);
        dest.writeStringArray(finish_learn_date != null ? finish_learn_date : new String[0]);
        dest.writeInt(fail_learn_date != null ? fail_learn_date.length : 0);
        dest.writeStringArray(fail_learn_date != null ? fail_learn_date : new String[0]);
        dest.writeInt(read_state);
        dest.writeByte((byte) (finish_state ? 1 : 0));
        // quiz may be null; writeParcelable records that and the reader gets null back.
        dest.writeParcelable(quiz, 0);
        // The remaining five values are fields inherited from ValidEn.
        dest.writeByte((byte) (is_finished ? 1 : 0));
        dest.writeByte((byte) (is_pass ? 1 : 0));
        dest.writeString(valid_status);
        dest.writeString(valid_time);
        dest.writeByte((byte) (valid_click ? 1 : 0));
    }

    /**
     * Only the CREATOR calls this private constructor; it mirrors writeToParcel step by step.
     */
    private CourseChallengeEn(Parcel in) {
        learning_type = in.readInt();
        pass_type = in.readInt();
        pass_state = in.readInt();
        total_learn_num = in.readInt();
        finish_learn_num = in.readInt();
        today_learn_num = in.readInt();
        today_finish_num = in.readInt();
        reward_coin = in.readInt();
        reward_exp = in.readInt();
        reward_credit = in.readDouble();
        last_point = in.readInt();
        chapter_count = in.readInt();
        chapter_read_count = in.readInt();
        to_begin = in.readLong();
        to_expire = in.readLong();
        remark = in.readString();
        name = in.readString();
        // The array is sized from the length written just before it; a sender that had null arrays
        // yields empty arrays here, never null.
        finish_learn_date = new String[in.readInt()];
        in.readStringArray(finish_learn_date);
        fail_learn_date = new String[in.readInt()];
        in.readStringArray(fail_learn_date);
        read_state = in.readInt();
        finish_state = in.readByte() != 0;
        // This class's loader is handed over so the CourseExam creator can be located; a null quiz
        // reads back as null.
        quiz = in.readParcelable(CourseChallengeEn.class.getClassLoader());
        is_finished = in.readByte() != 0;
        is_pass = in.readByte() != 0;
        valid_status = in.readString();
        valid_time = in.readString();
        valid_click = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild the object from a parcel, calling the private
     * constructor above.
     */
    public static final Creator<CourseChallengeEn> CREATOR = new Creator<CourseChallengeEn>() {
        @Override
        public CourseChallengeEn createFromParcel(Parcel in) {
            return new CourseChallengeEn(in);
        }

        @Override
        public CourseChallengeEn[] newArray(int size) {
            return new CourseChallengeEn[size];
        }
    };
}
