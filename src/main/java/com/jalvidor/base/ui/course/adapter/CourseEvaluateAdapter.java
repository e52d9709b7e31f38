/*
 * Binds a list of course evaluations to list rows, showing for each the reviewer's name, avatar,
 * star score, formatted evaluation time, comment text and department name. getView inflates the
 * row layout only when no recycled view is offered, caches the child views in a ViewHolder stored
 * as the row's tag, and rebinds every field on each call, so a recycled row never keeps values
 * from an earlier position. setEvaluations replaces the backing list and asks the list view to
 * redraw.
 */
package com.jalvidor.base.ui.course.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CourseEvaluateAdapter extends BaseAdapter {
    private Context context;
    private List<CourseEvaluateEn> evaluations;
    private LayoutInflater inflater;
    private String userId;

    public CourseEvaluateAdapter(Context context, List<CourseEvaluateEn> evaluations) {
        this.context = context;
        this.evaluations = evaluations;
        this.inflater = LayoutInflater.from(context);
        userId = UserInfo2.getInstance(context).user_id;
    }

    public void setEvaluations(List<CourseEvaluateEn> evaluations) {
        this.evaluations = evaluations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null: the constructor and setEvaluations store it unchecked, and
        // size() here throws on null.
        return evaluations.size();
    }

    @Override
    public Object getItem(int position) {
        return getEvaluation(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its evaluation when the list is
        // replaced or reordered.
        return position;
    }

    public CourseEvaluateEn getEvaluation(int position) {
        return evaluations.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lp_course_evaluate_list_item_layout, null);
            viewHolder.userNameLabel = (TextView) convertView.findViewById(R.id.user_name_label);
            viewHolder.avatarImage = (SimpleDraweeView) convertView.findViewById(R.id.user_avatar_image);
            viewHolder.starRating = (RatingBar) convertView.findViewById(R.id.star);
            viewHolder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.userJobTitle = (TextView) convertView.findViewById(R.id.user_job_title);

            // Storing the holder as the tag is what lets the else branch below cast it back from a
            // recycled row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CourseEvaluateEn evaluate = getEvaluation(position);
        viewHolder.userNameLabel.setText(evaluate.getUser_name());
        // The stored head path is expanded to a full URL by ImageUrlUtil before parsing, and the
        // drawee view loads the image from that URI.
        viewHolder.avatarImage.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(evaluate.getUser_head_url())));
        viewHolder.starRating.setRating(evaluate.getUser_score());
        String date = evaluate.getEvaluation_time();
        viewHolder.commentTime.setText(DateUtils.formatDateTime(date));
        viewHolder.commentContent.setText(evaluate.getContent());
        viewHolder.userJobTitle.setText(evaluate.getUser_dept_name());
        return convertView;
    }

    class ViewHolder {
        TextView userNameLabel;
        RatingBar starRating;
        SimpleDraweeView avatarImage;
        TextView commentTime;
        TextView commentContent;
        TextView userJobTitle;
    }
}
