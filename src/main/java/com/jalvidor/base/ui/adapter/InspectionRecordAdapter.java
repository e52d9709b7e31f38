/*
 * Lists evaluation records by inspection name and creation time. Tapping a row opens
 * InspectionRecordActivity for that record's id with the flag true; the activity passed to the
 * constructor is used to start it.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EvaluationRecord;
import com.jalvidor.base.ui.activity.InspectionRecordActivity;

import java.util.List;

public class InspectionRecordAdapter extends BaseListAdapter<EvaluationRecord> {

    private Activity activity;

    /**
     * Defaults to true; only stored and returned through the accessor pair.
     */
    private boolean selectable = true;

    public InspectionRecordAdapter(Activity context, List<EvaluationRecord> list) {
        super(list);
        this.activity = context;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_inspection_record;
    }

    @Override
    protected void bindView(ViewHolder holder, final EvaluationRecord obj, final int position) {
        TextView tv_name = holder.findTextView(R.id.tv_name);
        TextView tv_time = holder.findTextView(R.id.tv_time);

        tv_name.setText(obj.inspectionName);
        tv_time.setText(obj.createTime);

        // The listener captures this bind's record, and every bind replaces it, so a recycled row
        // always opens the record it now shows.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InspectionRecordActivity.start(activity, obj.id, true);
            }
        });
    }
}
