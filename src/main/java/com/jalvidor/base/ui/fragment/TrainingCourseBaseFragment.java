/*
 * Base for training course detail fragments. onCreateView inflates the layout a subclass names in
 * getLayoutId and hands the root view to that subclass's initViews. CourseDelegate is what the
 * host supplies for reloading, toggling progress and reading the current course.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.ui.entity.TrainingCourseEn;

public abstract class TrainingCourseBaseFragment<T> extends BaseFragment<T> {
    protected abstract int getLayoutId();

    public interface CourseDelegate {
        void reload();

        void setProgressVisible(boolean visible);

        TrainingCourseEn getCourse();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    protected abstract void initViews(View view);
}
