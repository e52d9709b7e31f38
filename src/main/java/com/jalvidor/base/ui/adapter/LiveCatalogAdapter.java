/*
 * Lists the sessions of one live course, each numbered "第N期" with name, begin time, lecturer and a
 * status badge. The constructor turns the course type into a title string that click handling
 * passes to the playback screens. A click opens the replay when a recording exists; otherwise it
 * depends on status: a toast for not started or over, the live player for on_live.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.activity.VodPlayActivity;
import com.jalvidor.base.ui.entity.LiveCatalogEntity;
import com.jalvidor.lib.util.ToastUtil;

import java.util.List;

public class LiveCatalogAdapter extends BaseListAdapter<LiveCatalogEntity> {
    private Context context;
    private long courseId;
    private String courseTypeTitle;

    public LiveCatalogAdapter(Context c, List<LiveCatalogEntity> list, String courseType, long courseId) {
        super(list);
        context = c;
        this.courseId = courseId;
        // context must be assigned before this call, as initCourseTitle reads resources through
        // it.
        initCourseTitle(courseType);
    }

    /**
     * "live" and "open" both map to live_title_open; any other type leaves the title null.
     */
    private void initCourseTitle(String courseType) {
        if ("live".equals(courseType)) {
            courseTypeTitle = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(courseType)) {
            courseTypeTitle = context.getString(R.string.live_title_meeting);
        } else if ("open".equals((courseType))) {
            courseTypeTitle = context.getString(R.string.live_title_open);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_catalog;
    }

    @Override
    protected void bindView(ViewHolder holder, LiveCatalogEntity obj, int position) {
        // Numbering is by list position, so position 0 reads "第1期".
        holder.findTextView(R.id.tv_on_live_num).setText("第" + (position + 1) + "期");
        holder.findTextView(R.id.tv_course_name).setText(obj.name);
        // A begin_time of 0 marks an unscheduled session and shows "敬请期待" instead of a date.
        String beginTime = obj.begin_time == 0 ? "敬请期待" : DateUtil2.format(obj.begin_time, "yyyy-MM-dd HH:mm");
        holder.findTextView(R.id.tv_begin_time).setText(beginTime);
        holder.findTextView(R.id.tv_lecturer_name).setText(obj.lecturer_name);

        //左边 正在直播徽章
        bindStatus(holder, obj);

        //点击事件
        View item = holder.findView(R.id.ll_live_catalog);
        setCatalogClick(item, position);
    }

    /**
     * Default text is color_j with icon_start. on_live switches both; over shows the recap icon
     * only with a recording, and without one clears the text and passes 0 to remove the left
     * drawable. Unknown statuses display like about_to_start.
     */
    private void bindStatus(ViewHolder view, LiveCatalogEntity entity) {
        TextView onLiveStatus = view.findTextView(R.id.tv_status);
        String status = "";
        int color = R.color.color_j;
        int img = R.drawable.icon_start;
        switch (entity.status) {
            case "not_start":
                status = "未开始";
                break;
            case "on_live":
                status = "正在进行";
                img = R.drawable.icon_on_live;
                color = R.color.color_f;
                break;
            case "over":
                if (entity.hasRecord) {
                    status = "精彩回放";
                    img = R.drawable.icon_recap;
                } else {
                    status = "";
                    img = 0;
                }
                color = R.color.recap_orange;
                break;
            case "about_to_start":
                status = "即将开始";
                break;
            default:
                status = "即将开始";
                break;
        }
        onLiveStatus.setText(status);
        onLiveStatus.setTextColor(context.getResources().getColor(color));
        onLiveStatus.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0);
    }

    //目录点击事件，1.有回放，进入回放页面。2.状态为进行中，进入正在直播页面。3.状态为未开始或已结束无回放，提示
    private void setCatalogClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is read from dataList at click time, not captured at bind. hasRecord
                // is checked first, so an on_live session that has a recording opens the replay;
                // about_to_start or unknown statuses without a recording do nothing.
                if (dataList.get(position).hasRecord) {
                    VodPlayActivity.startWithLive(v.getContext(), courseTypeTitle, courseId, dataList.get(position).id);
                } else {
                    if (dataList.get(position).status.equals("not_start")) {
                        ToastUtil.showToast(context, "直播未开始");
                    }
                    if (dataList.get(position).status.equals("over")) {
                        ToastUtil.showToast(context, "该课程无回放");
                    }
                    if (dataList.get(position).status.equals("on_live")) {
                        LivePlayActivity.start(v.getContext(), courseTypeTitle, courseId);
                    }
                }
            }
        });
    }

}
