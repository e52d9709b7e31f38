package com.jalvidor.base.ui.entity;

import com.jalvidor.lib.ui.widget.ExpandGridView.BaseExpandGridData;

/**
 * 课程分类: a classification offered as a filter in the course label grids; id 0 stands for all
 * classifications.
 */
public class ClassificationEn extends BaseExpandGridData {
    public long id;
    public String name;

    /**
     * These overrides expose the public fields to the grid base class; keep them in step with the
     * fields.
     */
    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
