/*
 * Binds LearningPhase entries into route rows that show the order, name, a state badge, a lock
 * overlay and a finished/total course count. Tapping an unlocked row first stores the phase id,
 * and whether the phase still has unfinished courses, in public fields. It then starts
 * MapCourseDetailActivity, passing requestCode. Tapping a locked row only shows a toast.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.LearningPhase;
import com.jalvidor.base.ui.activity.MapCourseDetailActivity;
import com.jalvidor.base.view.MagicTextView;
import com.jalvidor.lib.util.ToastUtil;

import java.util.List;

public class MapRouteAdapter extends BaseListAdapter<LearningPhase> implements View.OnClickListener {
    /**
     * Set in onClick just before the course detail screen is launched; it stays null until an
     * unlocked row is tapped.
     */
    public String selectedCourseId;
    public boolean hasUnfinishedCourse;
    public int requestCode = 7890;
    private Context context;

    public MapRouteAdapter(Context context, List<LearningPhase> data) {
        super(data);

        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, LearningPhase learningPhase, int position) {
        View view = holder.getItemView();
        View lockLayout = holder.getView(R.id.rl_lock);
        ImageView ivRouteState = holder.getImageView(R.id.iv_state);
        TextView tvCourseNum = holder.getTextView(R.id.tv_course_num);
        TextView tvName = holder.getTextView(R.id.tv_course_name);
        MagicTextView tv = (MagicTextView) holder.getTextView(R.id.tv_position);
        view.setOnClickListener(this);
        view.setTag(R.string.tag, learningPhase);
        tv.setText(learningPhase.getPhase_order() + "");
        tvName.setText(learningPhase.getName());
        // "new" matches in any letter case, but "pass" must match exactly; any other state,
        // including null, clears the badge.
        if ("new".equalsIgnoreCase(learningPhase.getState())) {
            ivRouteState.setImageResource(R.drawable.ic_map_new_open);
        } else if ("pass".equals(learningPhase.getState())) {
            ivRouteState.setImageResource(R.drawable.ic_map_passed);
        } else {
            ivRouteState.setImageDrawable(null);
        }
        if (learningPhase.isHas_lock()) {
            lockLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the lock layout's space in the row when the phase is unlocked.
            lockLayout.setVisibility(View.INVISIBLE);
        }

        String text = learningPhase.getCourse_finished_num() + "/" + learningPhase.getCourse_total_num();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#f4593f"));
        // Only the finished count is colored. For "3/10" the span covers index 0 to 1, and for
        // "12/20" it covers index 0 to 2. INCLUSIVE_EXCLUSIVE lets text inserted at the span's
        // start take the color.
        builder.setSpan(blackSpan, 0, (learningPhase.getCourse_finished_num() + "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCourseNum.setText(builder);
    }

    @Override
    public void onClick(View v) {
        LearningPhase mapLearningPhase = (LearningPhase) v.getTag(R.string.tag);
        switch (v.getId()) {
            case R.id.rl_route_item:
                // The toast tells the user the course is locked and cannot be studied.
                if(mapLearningPhase.isHas_lock()) {
                    //被锁住了
                    ToastUtil.showToast(context, "当前课程被锁住,无法学习");
                } else {
                    selectedCourseId = mapLearningPhase.getId();
                    // True while finished differs from total; for example, 3 of 10 gives true and
                    // 10 of 10 gives false.
                    hasUnfinishedCourse = mapLearningPhase.getCourse_finished_num() != mapLearningPhase.getCourse_total_num();
                    MapCourseDetailActivity.start(context, mapLearningPhase.getId(), mapLearningPhase.getName(), requestCode);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_map_route;
    }
}
