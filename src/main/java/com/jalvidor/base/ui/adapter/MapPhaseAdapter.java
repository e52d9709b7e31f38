/*
 * Binds MapPhase entries into fixed-height rows, each showing a monster icon. The icon is taken by
 * index from the hosting MapCourseDetailActivity's monsterIcons array and replaced by a done icon
 * once the phase is passed. Rows without a positive task id are hidden. Taps go back to that
 * activity through showPhase, so the adapter relies on being created with a
 * MapCourseDetailActivity as its context.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.MapPhase;
import com.jalvidor.base.ui.activity.MapCourseDetailActivity;

import java.util.List;

public class MapPhaseAdapter extends BaseListAdapter<MapPhase> implements View.OnClickListener {
    private int itemHeight;
    private int spanWidth;
    private MapCourseDetailActivity activity;

    public MapPhaseAdapter(Context context, List<MapPhase> data, int spanWidth, int itemHeight) {
        super(data);
        this.spanWidth = spanWidth;
        this.itemHeight = itemHeight;
        if (context instanceof MapCourseDetailActivity) {
            activity = (MapCourseDetailActivity) context;
        }
    }

    @Override
    protected void convert(ViewHolder holder, MapPhase item, int position) {
        View itemView = holder.getItemView();
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = itemHeight;
        itemView.setLayoutParams(layoutParams);
        itemView.setOnClickListener(this);
        itemView.setTag(R.string.tag, item);
        ImageView icon = holder.getImageView(R.id.iv_phase);
        if (item != null && item.getTask_id() > 0) {
            itemView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            // The icon width is six sevenths of the row height, truncated; for example, itemHeight
            // 140 gives 120 and itemHeight 100 gives 85.
            params.width = itemHeight * 6 / 7;
            icon.setLayoutParams(params);
            icon.setImageResource(activity.monsterIcons[item.getIndex()]);
            // The indexed icon is set first and then overwritten here, so a passed phase always
            // shows the done drawable.
            if (item.isIs_pass()) {
                icon.setImageResource(R.drawable.map_monster_done);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        MapPhase item = (MapPhase) v.getTag(R.string.tag);
        switch (v.getId()) {
            case R.id.llyt_item:
                // The phase comes from the keyed tag set in convert for this row.
                activity.showPhase(item, true);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_map_phase_detail;
    }
}
