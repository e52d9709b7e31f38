/*
 * Binds credit records to reward-detail rows: the title joins remark and reason, the time is cut
 * at its last colon, and the amount is colored and signed by whether it contains a minus, with
 * whole numbers shown without a decimal part. Row inflation and holder lookup come from
 * BaseListAdapter.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.CreditItem;

import java.util.List;

public class RewardCreditAdapter extends BaseListAdapter<CreditItem> {
    private Context context;

    public RewardCreditAdapter(Context ctx, List<CreditItem> list) {
        super(list);
        this.context = ctx;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_reward_detail;
    }

    @Override
    protected void convert(ViewHolder holder, CreditItem item, int position) {
        TextView titleView = holder.findView(R.id.tv_title);
        // item_remark与item_reason为空时用空串代替，避免出现显示“null”
        String item_remark = item.getItem_remark(), item_reason = item.getItem_reason();
        // Both parts fall back to an empty string, so a record with only a reason shows just the
        // reason.
        if (TextUtils.isEmpty(item_remark)) {
            item_remark = "";
        }
        if (TextUtils.isEmpty(item_reason)) {
            item_reason = "";
        }
        String title = item_remark + item_reason;
        titleView.setText(title);

        String item_time = item.getItem_time();
        if (!TextUtils.isEmpty(item_time)) {
            // Everything after the last colon is dropped, for example 10:30:15 becomes 10:30; a
            // string without a colon, or one starting with it, leaves tv_time unchanged.
            int end = item_time.lastIndexOf(":");
            if (!(end == -1)) {
                if (end > 0) {
                    String time = item_time.substring(0, end);
                    TextView tv_time = holder.findView(R.id.tv_time);
                    tv_time.setText(time);
                }
            }
        } else {
            TextView tv_time = holder.findView(R.id.tv_time);
            tv_time.setText("");
        }

        TextView tv_num = holder.findView(R.id.tv_num);
        String num = item.getItem_credit();
        // The credit must parse as a double; a negative value is shown with its magnitude, for
        // example -2.5 stays -2.5 while -3.0 becomes -3, because a whole magnitude equals its int
        // cast.
        if (num.contains("-")) {
            tv_num.setTextColor(context.getResources().getColor(R.color.z_2_text_color));
            double abs = java.lang.Math.abs(Double.valueOf(num));
            int absInt = (int) abs;
            if (abs > absInt) {
                tv_num.setText("-" + abs + context.getString(R.string.text_credit));
            } else {
                tv_num.setText("-" + absInt + context.getString(R.string.text_credit));
            }
        } else {
            tv_num.setTextColor(context.getResources().getColor(R.color.reward_orange));
            double result = Double.valueOf(num);
            int resultInt = (int) result;
            // The same whole-number check applies to positives: 4.0 shows as +4 and 1.5 as +1.5.
            if (result > resultInt) {
                tv_num.setText("+" + result + context.getString(R.string.text_credit));
            } else {
                tv_num.setText("+" + resultInt + context.getString(R.string.text_credit));
            }
        }
    }
}
