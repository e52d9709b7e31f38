/*
 * Binds RouteItemEn entries into fixed-height list rows and sizes each row's image from the item
 * width it is given. Rows whose item is null or has id 0 are hidden. When the adapter is built
 * clickable, each row shows the route name over an invisible image and carries its item as a keyed
 * tag, and onClick reads that tag to open the route list for the item's id. Otherwise the image is
 * shown and no listener is attached.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.ui.activity.LearningMapRouteListActivity;
import com.jalvidor.base.view.StrokeTextView;

import java.util.List;

public class LearningMapAdapter extends BaseListAdapter<RouteItemEn> implements View.OnClickListener {
    private int itemHeight;
    private int itemWidth;
    private Context context;
    private boolean clickable;

    public LearningMapAdapter(Context context, List<RouteItemEn> data, int itemWidth, int itemHeight, boolean clickable) {
        super(data);
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.clickable = clickable;
    }

    @Override
    protected void convert(ViewHolder holder, RouteItemEn item, int position) {
        View itemView = holder.getItemView();
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = itemHeight;
        itemView.setLayoutParams(layoutParams);
        // The listener and tag are set only in clickable mode, so onClick never runs for a
        // non-clickable adapter.
        if (clickable) {
            itemView.setOnClickListener(this);
            itemView.setTag(R.string.tag, item);
        }
        StrokeTextView name = (StrokeTextView) itemView.findViewById(R.id.tv_route_name);
        ImageView image = holder.getImageView(R.id.iv_route);
        if (item != null && item.getId() != 0) {
            itemView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = itemWidth;
            // The height keeps a 258:181 width-to-height proportion with integer truncation; for
            // example, itemWidth 300 gives 54300 / 258 = 210.
            params.height = itemWidth * 181 / 258;
            image.setLayoutParams(params);
            if (clickable) {
                name.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image's sized space in the row while only
                // the name is drawn.
                image.setVisibility(View.INVISIBLE);
                name.setText(item.getName());
            } else {
                image.setVisibility(View.VISIBLE);
                name.setVisibility(View.INVISIBLE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        RouteItemEn item = (RouteItemEn) v.getTag(R.string.tag);
        switch (v.getId()) {
            case R.id.llyt_item:
                if (item != null && item.getId() != 0) {
                    // The numeric id is passed as a string; for example, id 42 becomes "42".
                    LearningMapRouteListActivity.startActivity(context, "" + item.getId());
                }
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_map_learning;
    }
}
