/*
 * Binds course items into a shared row layout through BaseListAdapter's convert hook: the name,
 * the formatted publish date, a thumbnail loaded through the image URL helper, and a type badge.
 * Clicking the row opens a detail screen chosen by the item's type string (trainingClass, course,
 * exam or solution), passing the item id and, for the last three, the plan id. A type outside
 * these four opens nothing and leaves the badge as the recycled row last set it.
 */
package com.jalvidor.base.ui.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.CourseItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CourseAdapter extends BaseListAdapter<CourseItem> {

    public CourseAdapter(List<CourseItem> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.course_common_item;
    }

    @Override
    protected void convert(ViewHolder holder, final CourseItem item, int position) {
        // The entity is fetched again by position and is used alongside item for the thumbnail,
        // the exam's plan name and the badge, so both must refer to the same row.
        final CourseItem course = getItem(position);
        holder.getTextView(R.id.course_name).setText(item.name);
        holder.getTextView(R.id.time).setText(DateUtils.formatDate(item.publish_time));

        final SimpleDraweeView imageView = (SimpleDraweeView) holder.getImageView(R.id.imgCourse);
        imageView.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(course.thumbnail_url)));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals is called on the literal, so a null type simply matches no branch and the
                // click does nothing.
                if ("trainingClass".equals(item.type)) {
                    TrainingCourseDetailActivity.start(imageView.getContext(), Long.toString(item.id));
                } else if ("course".equals(item.type)) {
                    // Course details take the numeric plan id and item id, while the training
                    // screen above takes only the id as a string.
                    CourseDetailActivity.start(imageView.getContext(), item.getPlan().getId(), item.id);
                } else if ("exam".equals(item.type)) {
                    // The exam screen also needs the display name, the solution id and the plan's
                    // id and name.
                    ExamDetailActivity.start(imageView.getContext(), Long.toString(item.id), item.name,
                            item.solution_id, item.getPlan().getId(), course.getPlan().getName());
                } else if ("solution".equals(item.type)) {
                    SolutionCourseDetailActivity.start(imageView.getContext(), String.valueOf(item.getPlan().getId()), String.valueOf(item.id));
                }
            }
        });

        TextView elective_type = holder.getTextView(R.id.elective_course_type);
        // Unlike the click handler's equals checks, a switch on a null String throws
        // NullPointerException; an unknown type falls through with no badge change.
        switch (course.type) {
            case "trainingClass":
                elective_type.setBackgroundResource(R.drawable.icon_training_bg);
                elective_type.setText(R.string.training);
                break;
            case "exam":
                elective_type.setBackgroundResource(R.drawable.icon_exam_bg);
                elective_type.setText(R.string.exam);
                break;
            case "solution":
                elective_type.setBackgroundResource(R.drawable.icon_solution_bg);
                elective_type.setText(R.string.solution);
                break;
            case "course":
                elective_type.setBackgroundResource(R.drawable.icon_course_bg);
                elective_type.setText(R.string.course);
                break;
        }
    }
}
