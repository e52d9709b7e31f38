/*
 * Shows a training course's header details (cover, name, tags, date range, description, rating and
 * a status icon) from the course the delegate supplies, and turns one button into either a
 * course-evaluation or a node-evaluation entry. initViews and refresh both go through bindCourse,
 * which does nothing while the delegate has no course, so the views keep their previous content.
 * The button's tag, chosen in updateEvaluateButton, decides what onClick does. The node path first
 * checks that every node of the course has status 4, and otherwise only shows a notice dialog.
 */
package com.jalvidor.base.ui.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.ui.activity.TrainingCourseEvaluateActivity;
import com.jalvidor.base.ui.activity.TrainingCourseNodeEvaluateActivity;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn.TrainingCourseItem;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.NDTextUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TrainingCourseIntroduceFragment extends TrainingCourseBaseFragment<TrainingCourseBaseFragment.CourseDelegate>
        implements View.OnClickListener {
    private SimpleDraweeView coverImage;
    private TextView nameLabel;
    private ImageView statusIcon;
    private TagGroup tagGroup;
    private TextView timeLabel;
    private TextView briefText;
    private RatingBar ratingBar;
    /**
     * Once a course has been bound, its tag holds TYPE_COURSE_EVALUATE or TYPE_NODE_EVALUATE, and
     * onClick reads that tag to pick the action.
     */
    private Button evaluateButton = null;

    @Override
    protected void initViews(View view) {
        coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_course_image);
        nameLabel = (TextView) view.findViewById(R.id.trainingclass_name_label);
        statusIcon = (ImageView) view.findViewById(R.id.iv_status);
        tagGroup = (TagGroup) view.findViewById(R.id.tg_label);
        timeLabel = (TextView) view.findViewById(R.id.trainingclass_time_label);
        briefText = (TextView) view.findViewById(R.id.trainingclass_briefintroduction_text);
        ratingBar = (RatingBar) view.findViewById(R.id.rb_course_intro_rating);
        evaluateButton = (Button) view.findViewById(R.id.btn_evaluate);
        evaluateButton.setOnClickListener(this);

        // Binding here covers a course that is already loaded when the view is created; courses
        // loaded later arrive through refresh.
        bindCourse(mDelegate.getCourse());
    }

    public void refresh() {
        bindCourse(mDelegate.getCourse());
    }

    private void bindCourse(TrainingCourseEn course) {
        if (course == null) {
            return;
        }

        coverImage.setController(ImageUrlUtil
                .buildController(coverImage.getController(), course.img_url));
        nameLabel.setText(course.name);
        tagGroup.setTags(course.tags);
        // The label reads start date, the separator string, then end date, with no spaces added
        // between them.
        timeLabel.setText(DateUtils.formatDate(course.training_start_time)
                + mActivity.getString(R.string.zhi) + DateUtils.formatDate(course.training_end_time));
        briefText.setText(course.description);
        // Ellipsizing to two lines needs the TextView's laid-out width, so it waits for the first
        // pre-draw pass. The listener removes itself first so it runs once per bind, and returning
        // true lets that frame draw.
        briefText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                briefText.getViewTreeObserver().removeOnPreDrawListener(this);
                NDTextUtil.setEllipsize(getActivity(), briefText, course.description, 2);
                return true;
            }
        });
        updateStatusIcon(course);
        updateEvaluateButton(course);
    }

    private void updateEvaluateButton(TrainingCourseEn course) {
        // The button and rating appear only for training_status 2. Any other value hides both and
        // leaves the tag as it was.
        if (course.training_status == 2) {
            evaluateButton.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(course.evaluation_score);
            // Node evaluation is offered only when status is 1 and evaluation_status is 0. Every
            // other combination falls back to viewing comments; for example, status 1 with
            // evaluation_status 1 gets the show_comment label and TYPE_COURSE_EVALUATE.
            if (course.training_status == 2
                    && course.status == 1
                    && course.evaluation_status == 0) {
                evaluateButton.setText(getString(R.string.want_to_evaluate));
                evaluateButton.setTag(TYPE_NODE_EVALUATE);
            } else {
                evaluateButton.setText(getString(R.string.show_comment));
                evaluateButton.setTag(TYPE_COURSE_EVALUATE);
            }
        } else {
            evaluateButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        }
    }

    private void updateStatusIcon(TrainingCourseEn course) {
        // The icon needs training_status 2 plus canSign, and is hidden again when valid_status is
        // "notStarted". equals is called on the literal, so a null valid_status counts as started.
        if (course.training_status == 2 && canSign(course)) {
            if ("notStarted".equals(course.valid_status)){
                statusIcon.setVisibility(View.GONE);
            }else {
                statusIcon.setVisibility(View.VISIBLE);

                if (course.is_finished && course.is_pass) {
                    statusIcon.setImageResource(R.drawable.icon_learned_passed);
                } else if (course.is_finished && !course.is_pass) {
                    statusIcon.setImageResource(R.drawable.icon_learned_unpassed);
                } else if (!course.is_finished && !course.is_pass) {
                    statusIcon.setImageResource(R.drawable.icon_unlearned_unpassed);
                }
            }

        } else {
            statusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 是否允许显示“学习中”、“完成”、“通过”标记
     */
    private boolean canSign(TrainingCourseEn course) {
        // plan_type 0 always qualifies and plan_type 1 needs apply_status 3; any other plan_type
        // yields false.
        return (course.plan_type == 1 && course.apply_status == 3)
                || course.plan_type == 0;
    }

    @Override
    protected int getLayoutId(){
        return R.layout.item_training_course_detail_introduce;
    }

    private static final int TYPE_COURSE_EVALUATE = 0;
    private static final int TYPE_NODE_EVALUATE = 1;

    @Override
    public void onClick(View v) {
        if(v == evaluateButton){
            // The tag is unboxed to int, so this depends on updateEvaluateButton having set it
            // when it made the button visible.
            handleEvaluateAction((int)v.getTag());
        }
    }

    private void handleEvaluateAction(int type) {
        switch (type) {
            case TYPE_COURSE_EVALUATE:
                TrainingCourseEn course = mDelegate.getCourse();
                if (course == null) {
                    return;
                }
                // The boolean argument is true only when course.status is 1; the last argument is
                // null.
                TrainingCourseEvaluateActivity.start(getActivity(), course.plan_id, course.status == 1, null);
                break;
            case TYPE_NODE_EVALUATE:
                openNodeEvaluate();
                break;
        }
    }

    private void openNodeEvaluate() {
        TrainingCourseEn course = mDelegate.getCourse();
        if (course == null) {
            return;
        }
        List<TrainingCourseItem> trainingCourses = course.training_courses;
        if (trainingCourses != null && !trainingCourses.isEmpty()) {
            for (TrainingCourseItem node : trainingCourses) {
                // The first node whose status is not 4 stops the flow with a notice dialog. A null
                // or empty node list skips the check and goes straight to evaluation.
                if (node.status != 4) {
                    ConfirmDialog.createDialog(getActivity(), mActivity.getString(R.string.dlg_title), mActivity.getString(R.string.tip_training_course_evaluation)
                            , mActivity.getString(R.string.okay), null).show();
                    return;
                }
            }
        }

        // The whole plan is opened in "plan" mode with an empty third argument; the node list
        // starts the same activity with "o2o" and a lecturer instead.
        TrainingCourseNodeEvaluateActivity.start(mActivity, course.plan_id, course.name, "", "plan");
    }
}
