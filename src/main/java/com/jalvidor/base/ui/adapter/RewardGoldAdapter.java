/*
 * Binds gold records to the reward-detail rows used for credits, showing the type and item name as
 * the title, the time cut at its last colon, and the gold amount colored by sign. Unlike the
 * credit adapter the amount text is not parsed.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.GoldItem;

import java.util.List;

public class RewardGoldAdapter extends BaseListAdapter<GoldItem> {
    private Context context;

    public RewardGoldAdapter(Context ctx, List<GoldItem> list) {
        super(list);
        this.context = ctx;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_reward_detail;
    }

    @Override
    protected void convert(ViewHolder holder, GoldItem item, int position) {

        TextView titleView = holder.findView(R.id.tv_title);
        String type = item.getType(), item_name = item.getItem_name();
        titleView.setText(type + "  " + item_name);

        String item_time = item.getItem_time();
        // For 10:30:15 this shows 10:30; an empty time, one without a colon or one starting with
        // it leaves tv_time unchanged.
        if (!TextUtils.isEmpty(item_time)) {
            int end = item_time.lastIndexOf(":");
            if (!(end == -1)) {
                if (end > 0) {
                    String time = item_time.substring(0, end);
                    TextView tv_time = holder.findView(R.id.tv_time);
                    tv_time.setText(time);
                }
            }
        }

        TextView tv_num = holder.findView(R.id.tv_num);
        String num = item.getItem_gold();
        // The amount is shown as given; a value with a minus keeps its own sign and anything else
        // gets a leading plus, so 12 shows as +12.
        if (num.contains("-")) {
            tv_num.setTextColor(context.getResources().getColor(R.color.z_2_text_color));
            tv_num.setText(num + context.getString(R.string.text_gold));
        } else {
            tv_num.setTextColor(context.getResources().getColor(R.color.reward_orange));
            tv_num.setText("+" + num + context.getString(R.string.text_gold));
        }
    }
}
