/*
 * Fills each row of a course-evaluation list from one CourseEvaluateEn: the reviewer's name,
 * avatar, department, comment text, star rating and formatted evaluation time. BaseListAdapter
 * supplies the row holder and calls getLayoutId and bindView, and this class only maps fields onto
 * views.
 */
package com.jalvidor.base.ui.adapter;

import android.net.Uri;
import android.widget.RatingBar;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @ClassName: CourseEvaluateAdapter
 * @Description: 课程评论适配器
 */
public class CourseEvaluateAdapter extends BaseListAdapter<CourseEvaluateEn> {

    public CourseEvaluateAdapter(List<CourseEvaluateEn> data) {
        super(data);
    }

    protected int getLayoutId() {
        return R.layout.lp_course_evaluate_list_item_layout;
    }

    protected void bindView(ViewHolder holder, CourseEvaluateEn item, int position) {

        holder.getTextView(R.id.user_name_label).setText(item.getUser_name());
        SimpleDraweeView thumb = (SimpleDraweeView) holder.getView(R.id.user_avatar_image);
        // The stored head path is turned into a full image URL by ImageUrlUtil before it is parsed
        // into a Uri for the drawee view.
        thumb.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getUser_head_url())));

        holder.getTextView(R.id.user_job_title).setText(item.getUser_dept_name());
        holder.getTextView(R.id.comment_content).setText(item.getContent());

        RatingBar star = (RatingBar) holder.getView(R.id.star);
        star.setRating(item.getUser_score());

        holder.getTextView(R.id.comment_time).setText(DateUtils.formatDate(item.getEvaluation_time()));
    }

}
