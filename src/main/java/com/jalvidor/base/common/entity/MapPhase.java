package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 学习地图关卡: one phase (task) of a learning map route. position is its cell on the map grid;
 * index picks its monster icon and is set on the device.
 */
public class MapPhase extends EmptyPlaceholder {

    /**
     * Kinds of task a phase opens; getValue is the task_type the server sends.
     */
    public enum TaskType {
        /**
         * Compare task_type with getValue(), not name(): "course" equals COURSE.getValue(), but
         * "course" does not equal COURSE.name().
         */
        COURSE("course"), EXAM("exam"), SOLUTION("solution");

        private final String value;

        TaskType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The field names are the server's JSON keys, so they stay snake_case.
     */
    private long task_id;
    private String task_name;
    private String task_type;
    private String img_url;
    private int position;
    private boolean is_pass;
    private boolean is_current;
    private boolean has_lock;
    /**
     * Gson skips transient fields, so index is never read from or written to JSON. Set it once the
     * phases arrive.
     */
    private transient int index;

    public long getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_type() {
        return task_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getPosition() {
        return position;
    }

    public boolean isIs_pass() {
        return is_pass;
    }

    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }

    public boolean isIs_current() {
        return is_current;
    }

    public boolean isHas_lock() {
        return has_lock;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
