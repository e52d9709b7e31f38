/*
 * Wraps one course card view. bind shows the item's name, thumbnail and type icon and stores the
 * item as the view's tag. A click reads that tag and opens the detail screen that matches the
 * item's type, then tells a document manager that a course was opened.
 */
package com.jalvidor.base.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.CourseItem;
import com.jalvidor.lib.base.BaseApplication;
import com.facebook.drawee.view.SimpleDraweeView;

public class CourseCardHolder implements View.OnClickListener {

    private TextView nameText;
    private SimpleDraweeView imageView;
    private ImageView typeIcon;
    private View itemView;
    public CourseCardHolder(View itemView) {
        this.itemView = itemView;
        nameText = (TextView) itemView.findViewById(R.id.opencourse_name_text);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.opencourse_image);
        typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
    }

    public void bind(CourseItem item) {
        // A null item leaves the card unchanged, including its visibility.
        if (item == null) return;
        // Makes a card visible again after setItemVisibility hid it.
        itemView.setVisibility(View.VISIBLE);
        nameText.setText(item.name);
        imageView.setController(ImageUrlUtil.buildController(imageView.getController(), item.thumbnail_url));
        itemView.setOnClickListener(this);
        itemView.setTag(item);
        String type = item.type;
        if ("solution".equals(type)) {
            typeIcon.setImageResource(R.drawable.icon_type_series);
        } else if ("trainingClass".equals(type)) {
            typeIcon.setImageResource(R.drawable.icon_type_training);
        } else if ("exam".equals(type)) {
            typeIcon.setImageResource(R.drawable.icon_type_exam);
        } else {
            // Resource 0 clears the icon for other types, so a reused card does not keep a stale
            // icon.
            typeIcon.setImageResource(0);
        }
    }

    public void setItemVisibility(int visibility) {
        // setVisibility is skipped when the value is unchanged.
        if (itemView != null && itemView.getVisibility() != visibility) {
            itemView.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        CourseItem item = (CourseItem) v.getTag();
        if (item != null) {
            // Only trainingClass, course, exam and solution open a screen; any other type opens
            // nothing.
            if ("trainingClass".equals(item.type)) {
                TrainingCourseDetailActivity.start(itemView.getContext(), item.id + "");
            } else if ("course".equals(item.type)) {
                CourseDetailActivity.start(itemView.getContext(), item.getPlan().getId(), item.id);
            } else if ("exam".equals(item.type)) {
                ExamDetailActivity.start(itemView.getContext(), item.id + "", item.name, item.solution_id, item.getPlan().getId(), item.getPlan().getName());
            } else if ("solution".equals(item.type)) {
                SolutionCourseDetailActivity.start(itemView.getContext(), item.getPlan().getId() + "", item.id + "");
            }
            // Runs for every click on a tagged card, even one whose type opened no screen.
            DocumentManager documentManager = (DocumentManager) BaseApplication.getInstance().getAppRuntime().getManager(4);
            documentManager.onCourseOpened();
        }
    }
}
