package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * 直播间 (live/{id}/url, live/{id}/record): the Gensee host and rooms to join, the viewer's uid,
 * and the course introduction shown beside the player. type and state are set on the device to
 * the title and the state text the introduction shows.
 */
public class LiveUrlEn extends EmptyPlaceholder {
    /**
     * Used together with a RoomInfo to join; nothing here checks that it is set.
     */
    private String gensee_host;
    private long uid;
    /**
     * Comes with the body, unlike type, which the device sets for display.
     */
    private String course_type;
    private String course_name;
    private String teacher_name;
    private List<RoomInfo> room_infos;
    private String type;
    private String state;
    /**
     * Same names and types as in LiveDetailEn, and labels reuse its CourseLabel, so a change to
     * one should be matched in the other.
     */
    public String header_url;
    public String signature;
    public String description_html;
    public long begin_time;
    public long end_time;
    public int on_live_num;
    public String period_intro;
    public List<LiveDetailEn.CourseLabel> labels;
    public List<LiveCatalogEntity> lives;
    public List<Industry> industries;

    public String getGensee_host() {
        return gensee_host;
    }

    public long getUid() {
        return uid;
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public List<RoomInfo> getRoom_infos() {
        return room_infos;
    }

    public String getType() {
        return type;
    }

    /**
     * Overwrites any type the body carried; getType returns whatever was set last.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * One Gensee room: its number, the token students join with, and the room key.
     */
    public static class RoomInfo extends EmptyPlaceholder {
        private String room_number;
        private String student_client_token;
        private String k;

        public String getRoom_number() {
            return room_number;
        }

        public String getStudent_client_token() {
            return student_client_token;
        }

        public String getK() {
            return k;
        }
    }
}
