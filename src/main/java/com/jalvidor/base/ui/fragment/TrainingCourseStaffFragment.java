/*
 * Shows the enrolment limit, applicant count and approved count of a training course as
 * plural-aware texts, and opens the participant list when the approved count is tapped. initViews
 * and refresh read the delegate's current course into a field and pass it to updateCounts.
 */
package com.jalvidor.base.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.TrainingCourseParticipantActivity;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

public class TrainingCourseStaffFragment extends TrainingCourseBaseFragment<TrainingCourseBaseFragment.CourseDelegate> {

    private TextView limitNumLabel;
    private TextView registerNumLabel;
    private TextView approvedNumLabel;
    private TrainingCourseEn course;

    @Override
    protected void initViews(View view) {
        limitNumLabel = (TextView) view.findViewById(R.id.limit_signup_num_label);
        registerNumLabel = (TextView) view.findViewById(R.id.register_num_label);
        approvedNumLabel = (TextView) view.findViewById(R.id.approved_num_label);
        approvedNumLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course is read at click time, so the tap uses the latest loaded course
                // rather than the one bound earlier.
                if(mDelegate.getCourse()!=null){
                    TrainingCourseParticipantActivity.start(getActivity(), mDelegate.getCourse().plan_id);
                }
            }
        });

        course = mDelegate.getCourse();
        updateCounts(course);
    }

    public void refresh() {
        course = mDelegate.getCourse();
        updateCounts(course);
    }

    private void updateCounts(TrainingCourseEn course) {
        // Skips the update while the fragment is detached. As in the introduce tab, a null course
        // is skipped here.
        if (mActivity == null || !isAdded() || course == null) {
            return;
        }

        // Only plan_type 1 gets counts; for other types the labels keep their layout text. Each
        // count both selects the plural form and fills the placeholder, so audit_num 1 picks the
        // form the locale uses for one.
        if (course.plan_type == 1) {
            limitNumLabel.setText(getResources().getQuantityString(R.plurals.limit_signup, course.limit_num, course.limit_num));
            registerNumLabel.setText(getResources().getQuantityString(R.plurals.register_num, course.apply_num, course.apply_num));
            approvedNumLabel.setText(getResources().getQuantityString(R.plurals.approved_num, course.audit_num, course.audit_num));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_training_course_staff;
    }
}
