/*
 * Models a learning solution's detail: its plan links, labels, flags and an ordered list of nodes,
 * each one a SolutionNode. It extends ValidEn and does not implement Parcelable. All state is
 * private and reached only through getters and setters. SolutionNode turns its integer status into
 * two checks, isSuccess and isFail.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.course.entity.CourseLabelEn;

import java.util.ArrayList;
import java.util.List;

public class SolutionDetailEn extends ValidEn {

    /**
     * Integer codes for item kinds; nothing in this class compares node_type or any other field
     * against them.
     */
    public static final int ITEM_TYPE_EXAM = 8;
    public static final int ITEM_TYPE_SURVEY = 9;  //问卷
    public static final int ITEM_TYPE_COURSE = 10;  //普通课程和fileflow合课


    /**
     * This Plan is separate from plan below. Both have plain accessors and neither is created on
     * demand, so either getter can return null.
     */
    private Plan completed_in_plan; // 学计划
    private long id;
    private String name;
    /**
     * labels and nodes start as null, so callers must handle a null list before iterating.
     */
    private ArrayList<CourseLabelEn> labels;
    private String info;
    private String thumbnail_url;
    private boolean is_elective;
    private boolean is_arranged;
    private boolean need_update_complete_status;
    private boolean is_order;
    private Plan plan;
    /**
     * Declared as a List, while labels uses ArrayList, so setNodes accepts any List
     * implementation.
     */
    private List<SolutionNode> nodes;

    public Plan getCompleted_in_plan() {
        return completed_in_plan;
    }

    public void setCompleted_in_plan(Plan completed_in_plan) {
        this.completed_in_plan = completed_in_plan;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CourseLabelEn> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<CourseLabelEn> labels) {
        this.labels = labels;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public boolean is_elective() {
        return is_elective;
    }

    public void setIs_elective(boolean is_elective) {
        this.is_elective = is_elective;
    }

    public boolean is_arranged() {
        return is_arranged;
    }

    public void setIs_arranged(boolean is_arranged) {
        this.is_arranged = is_arranged;
    }

    public boolean isNeed_update_complete_status() {
        return need_update_complete_status;
    }

    public void setNeed_update_complete_status(boolean need_update_complete_status) {
        this.need_update_complete_status = need_update_complete_status;
    }

    public boolean is_order() {
        return is_order;
    }

    public void setIs_order(boolean is_order) {
        this.is_order = is_order;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object's nodes.
     */
    public List<SolutionNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<SolutionNode> nodes) {
        this.nodes = nodes;
    }

    /**
     * One node within the solution. It also extends EmptyPlaceholder and is not Parcelable, and it
     * keeps id and node_id as separate longs.
     */
    public static class SolutionNode extends EmptyPlaceholder {

        private long id;
        private long node_id;
        private int node_type;
        private String node_name;
        private String node_cover_url;
        private int status;
        private int study_count;
        private boolean exam_unchecked;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getNode_id() {
            return node_id;
        }

        public void setNode_id(long node_id) {
            this.node_id = node_id;
        }

        public int getNode_type() {
            return node_type;
        }

        public void setNode_type(int node_type) {
            this.node_type = node_type;
        }

        public String getNode_name() {
            return node_name;
        }

        public void setNode_name(String node_name) {
            this.node_name = node_name;
        }

        public String getNode_cover_url() {
            return node_cover_url;
        }

        public void setNode_cover_url(String node_cover_url) {
            this.node_cover_url = node_cover_url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStudy_count() {
            return study_count;
        }

        public void setStudy_count(int study_count) {
            this.study_count = study_count;
        }

        /**
         * True only when status is exactly 7. For example, status 8 gives false here and true from
         * isFail.
         */
        public boolean isSuccess() {
            return status == 7;
        }

        /**
         * True only for status 8. Any status other than 7 or 8, including the default 0, makes
         * both isSuccess and isFail false.
         */
        public boolean isFail() {
            return status == 8;
        }

        public boolean isExam_unchecked() {
            return exam_unchecked;
        }

        public void setExam_unchecked(boolean exam_unchecked) {
            this.exam_unchecked = exam_unchecked;
        }
    }
}
