/*
 * Holds one phase of a learning path in private fields that are reached only through getters and
 * setters: its id, name, order, state, the number of finished courses out of the total, and
 * whether it is locked. The setters store values exactly as given, and nothing in the class ties
 * course_finished_num to course_total_num or checks either one.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class LearningPhase extends EmptyPlaceholder {

    private String id;
    private String name;
    /**
     * phase_order is an int position, kept separate from the String id.
     */
    private int phase_order;
    /**
     * state is a free-form String; this class fixes no allowed values.
     */
    private String state;
    private int course_finished_num;
    private int course_total_num;
    private boolean has_lock;

    /**
     * Read this together with getCourse_total_num; for example, 3 finished out of 5 gives a ratio
     * of 60%.
     */
    public int getCourse_finished_num() {
        return course_finished_num;
    }

    public void setCourse_finished_num(int course_finished_num) {
        this.course_finished_num = course_finished_num;
    }

    public int getCourse_total_num() {
        return course_total_num;
    }

    public void setCourse_total_num(int course_total_num) {
        this.course_total_num = course_total_num;
    }

    /**
     * The accessor is named isHas_lock after the boolean field has_lock.
     */
    public boolean isHas_lock() {
        return has_lock;
    }

    public void setHas_lock(boolean has_lock) {
        this.has_lock = has_lock;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPhase_order() {
        return phase_order;
    }

    public void setPhase_order(int phase_order) {
        this.phase_order = phase_order;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
