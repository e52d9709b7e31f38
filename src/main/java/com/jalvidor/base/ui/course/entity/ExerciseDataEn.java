/*
 * Holds the in-video practice data for a course node: the seconds already watched, the node's
 * resource URL and zip name, and a list of practice pages, each tied to a second of playback.
 * isBreakTime converts a playback position to seconds and returns, as JSON, the examination paper
 * set at that second, so the player can pause there for an exercise.
 */
package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.lib.log.FLog;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ExerciseDataEn extends EmptyPlaceholder{

    public static final String PRACTICE_PAPES_NAME = "practice_pages";
    public static final String EXAMINATION_PAPER_NAME = "examination_paper";

    public int already_read_time;
    public ArrayList<PracticePageEn> practice_pages;

    public String node_url;
    public String node_zip_name;


    public Boolean isPlayExercise = false;
    public boolean is_third;

    public Boolean getIsPlayExercise() {
        return isPlayExercise;
    }

    public void setIsPlayExercise(Boolean isPlayExercise) {
        this.isPlayExercise = isPlayExercise;
    }


    /**
     * position is in milliseconds and is cut to whole seconds by integer division, so 65999 ms
     * matches exercise_point 65. The first page with that point wins, and the paper is returned as
     * Gson JSON; an empty string means there is no break at this second.
     */
    public String isBreakTime(int position) {
        position = position / 1000;
        FLog.d("ExerciseDataEn", "isBreakTime " + position);
        if (practice_pages != null) {
            for (PracticePageEn page : practice_pages) {
                if (page.exercise_point == position) {
                    return new Gson().toJson(page.examination_paper);
                }
            }
        }
        return "";
    }

    /**
     * A practice page: the playback second where it appears, in exercise_point, and the paper it
     * shows.
     */
    public class PracticePageEn extends EmptyPlaceholder implements Serializable {
        public int exercise_point;
        public ExaminationPaperEn examination_paper;
        public int id;
    }

    public class ExaminationPaperEn extends EmptyPlaceholder implements Serializable{
        public String begin_time;
        public String description;
        public long duration;
        public String name;
        public long id;
        public String pass_type;
        public int pass_line;

        public int total_score;
        public int exercise_count;
        public ArrayList exercise_list;
    }
}
