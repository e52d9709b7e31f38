package com.jalvidor.base.ui.adapter;

import android.content.Context;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.ui.entity.LiveEn;

import java.util.List;

/**
 * Live list of the home live tab: rows grouped under day headers, each row with its start time.
 */
public class LiveListAdapter2 extends LiveListAdapter3 {

    public LiveListAdapter2(Context context, List<LiveEn> list) {
        // The caller's list is passed on.
        super(context, list);
    }

    @Override
    public void bindExtra(ViewHolder holder, LiveEn live_en, int position) {
        // The day header carries the date, so the row shows the time of day only.
        holder.findTextView(R.id.tv_live_time).setText(DateUtil2.format(live_en.begin_time, "HH:mm"));
        // Cleared on every bind so a recycled row shows no count.
        holder.findTextView(R.id.tv_rest_num).setText("");
    }
}
