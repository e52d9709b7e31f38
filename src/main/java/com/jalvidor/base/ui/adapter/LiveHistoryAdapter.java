/*
 * Shows past live sessions using LiveListAdapter3's row binding, without date headers. Each row
 * marks sessions not yet watched and shows a short begin time. Clicks open LiveDetailActivity with
 * the flag true and map "live" to the course title.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveEn;

import java.util.List;

public class LiveHistoryAdapter extends LiveListAdapter3 {

    public LiveHistoryAdapter(Context context, List<LiveEn> list) {
        super(context, list);
    }

    @Override
    protected boolean showDate() {
        return false;
    }

    @Override
    public void bindExtra(ViewHolder holder, LiveEn live_en, int position) {
        TextView tv_has_see = holder.findTextView(R.id.tv_rest_num);
        // Empty text for watched sessions, so the marker only appears on unwatched ones.
        tv_has_see.setText(live_en.isHas_study() ? "" : context.getString(R.string.has_no_watch));
        TextView live_time = holder.findTextView(R.id.tv_live_time);
        live_time.setText(DateUtil2.format(live_en.begin_time, "MM-dd HH:mm"));
    }

    /**
     * Overrides the base handler, which maps "live" to the open-class title and passes false.
     */
    @Override
    public void onClick(View v) {
        LiveEn live_en = (LiveEn) v.getTag();
        String live_type = live_en.getType();
        String title = "";
        if ("live".equals(live_type)) {
            title = context.getString(R.string.live_title_course);
        } else if ("meeting".equals(live_type)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals((live_type))) {
            title = context.getString(R.string.live_title_open);
        }
        LiveDetailActivity.start(v.getContext(), title, live_en.getId(), true);
    }
}
