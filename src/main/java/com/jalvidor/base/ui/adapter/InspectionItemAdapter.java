/*
 * Lists the items of one inspection as numbered rows showing the item name and its value. The
 * value is turned into display text by formatItemValue according to the item's type.
 */
package com.jalvidor.base.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EvaluationRecord;
import com.jalvidor.base.common.entity.InspectionItem;

import java.util.List;

public class InspectionItemAdapter extends BaseListAdapter<InspectionItem>{

    private EvaluationRecord inspectionRecord;
    public InspectionItemAdapter(List<InspectionItem> list, EvaluationRecord inspectionRecord) {
        super(list);
        this.inspectionRecord = inspectionRecord;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_inspection_single_record;
    }

    @Override
    protected void bindView(final ViewHolder holder, final InspectionItem obj, final int position) {
        TextView tv_index = holder.findTextView(R.id.tv_index);
        TextView tv_name = holder.findTextView(R.id.tv_name);
        TextView tv_time = holder.findTextView(R.id.tv_time);

        // Display numbering starts at 1, so position 0 shows "1".
        int index = position + 1;
        tv_index.setText(index + "");
        tv_name.setText(obj.item_name);
        tv_time.setText(formatItemValue(obj.type, obj.item_value));

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * type must not be null, since a switch on a String throws on null. Examples: judge 0 gives
     * "否" and any other number "是"; star 3 gives "3星"; score 85 gives "85分"; an unknown type
     * yields an empty string.
     */
    private String formatItemValue(String type, int value) {
        String result = "";
        switch (type) {
            case "judge":
                result = value == 0 ? "否" : "是";
                break;
            case "star":
                result = value + "星";
                break;
            case "score":
                result = value + "分";
                break;
        }
        return result;
    }
}
