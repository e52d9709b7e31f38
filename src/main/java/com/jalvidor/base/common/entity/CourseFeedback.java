/*
 * Holds feedback on one course: text content and a list of image strings, keyed by course_id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

public class CourseFeedback extends EmptyPlaceholder {
    public long  course_id;
    public List<String> imgs;
    public String content;
}
