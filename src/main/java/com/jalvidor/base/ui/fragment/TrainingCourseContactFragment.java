/*
 * Shows a training course's contact person, phone number and reward amounts, read from the course
 * the inherited delegate returns. initViews finds the views and binds once, and refreshInfo
 * repeats the bind with whatever course the delegate returns at that time.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

public class TrainingCourseContactFragment extends TrainingCourseBaseFragment<TrainingCourseBaseFragment.CourseDelegate> {

    private View contactLayout;
    private TextView contactName;
    private TextView phoneText;
    private TextView awardText;
    private View callIcon;

    @Override
    protected void initViews(View view) {
        contactLayout = view.findViewById(R.id.layout_contact_label);
        contactName = view.findViewById(R.id.contact_content_label);
        phoneText = view.findViewById(R.id.phonenum_content_label);
        awardText = view.findViewById(R.id.trainingclass_award_content_label);
        callIcon = view.findViewById(R.id.call_icon);

        // mDelegate must already be set here, since the first bind happens during view creation.
        bindCourse(mDelegate.getCourse());
    }

    public void refreshInfo() {
        bindCourse(mDelegate.getCourse());
    }

    /**
     * Returns without touching the views when there is no course. Each row with an empty value is
     * hidden and shown again when a later bind has one, so repeated binds stay consistent.
     */
    final private void bindCourse(final TrainingCourseEn course) {
        if (course == null) {
            return;
        }
        if (!TextUtils.isEmpty(course.principal)) {
            contactLayout.setVisibility(View.VISIBLE);
            contactName.setText(course.principal);
        } else {
            contactLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(course.principal_phone)) {
            phoneText.setVisibility(View.VISIBLE);
            callIcon.setVisibility(View.VISIBLE);
            phoneText.setText(course.principal_phone);
            // The listener captures this course, so a later bind replaces it with one for the new
            // number.
            callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + course.principal_phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            phoneText.setVisibility(View.GONE);
            callIcon.setVisibility(View.GONE);
        }

        // Example: gold "50" and an empty exp give "50", a space, the gold label plus two spaces,
        // "0", a space, then the experience label.
        awardText.setText(formatHighlight(course.gold));
        awardText.append(" ");
        awardText.append(getString(R.string.gold_with_space_before) + "  ");
        awardText.append(formatHighlight(course.exp));
        awardText.append(" ");
        awardText.append(getString(R.string.experience_with_space_before));
    }

    private SpannableString formatHighlight(String str) {
        // Null or empty input becomes "0", so a missing amount still shows a number.
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }

        SpannableString spannableString = new SpannableString(str);
        // The span covers the whole string in a fixed ARGB colour.
        spannableString.setSpan(new ForegroundColorSpan(0xFFFDB32E), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_training_course_detail_contact;
    }
}
