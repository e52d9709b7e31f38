/*
 * Fills a validity time row from the start and end strings of a ValidEn. Which strings are empty
 * picks one of four layouts. Both present gives "start 到 end", and start only gives "start 后". End
 * only gives the end time with the deadline label, and neither hides the whole row. Each of the
 * first three cases sets the visibility of all four text views, so a view bound again does not
 * keep an earlier layout.
 */
package com.jalvidor.base.ui.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.util.StringUtils;

/**
 * 有效时间
 */
public class ValidTimeHolder extends BaseViewHolder{
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView tillOrAfterText;
    private TextView deadlineText;
    private LinearLayout timeLayout;
    public ValidTimeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        timeLayout=(LinearLayout)findView(R.id.ll_study_time);
        startTimeText=(TextView)findView(R.id.tv_valid_time_start);
        endTimeText=(TextView)findView(R.id.tv_valid_time_end);
        tillOrAfterText=(TextView)findView(R.id.tv_till_or_after);
        deadlineText=(TextView)findView(R.id.tv_deadline);
    }

    public void bindValidTime(ValidEn valideEn){
        // Shown again first, since the case with no times hides it.
        timeLayout.setVisibility(View.VISIBLE);
        if(!StringUtils.isEmpty(valideEn.valid_time_start)&&!StringUtils.isEmpty(valideEn.valid_time_end)){
            startTimeText.setVisibility(View.VISIBLE);
            startTimeText.setText(valideEn.valid_time_start);
            // Visibility of tillOrAfterText is set back to VISIBLE, since the end-only case may
            // have hidden it on this view earlier.
            tillOrAfterText.setVisibility(View.VISIBLE);
            tillOrAfterText.setText("到");
            endTimeText.setVisibility(View.VISIBLE);
            endTimeText.setText(valideEn.valid_time_end);
            deadlineText.setVisibility(View.GONE);

        } else if (!StringUtils.isEmpty(valideEn.valid_time_start) && StringUtils.isEmpty(valideEn.valid_time_end)) {
            // Start only: the end text and deadline label are hidden.
            startTimeText.setVisibility(View.VISIBLE);
            startTimeText.setText(valideEn.valid_time_start);
            tillOrAfterText.setVisibility(View.VISIBLE);
            tillOrAfterText.setText("后");

            endTimeText.setVisibility(View.GONE);
            deadlineText.setVisibility(View.GONE);
        } else if (StringUtils.isEmpty(valideEn.valid_time_start) && !StringUtils.isEmpty(valideEn.valid_time_end)) {
            // End only: the start and connector are hidden and the deadline label is shown next to
            // the end time.
            startTimeText.setVisibility(View.GONE);
            tillOrAfterText.setVisibility(View.GONE);

            endTimeText.setVisibility(View.VISIBLE);
            endTimeText.setText(valideEn.valid_time_end);
            deadlineText.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEmpty(valideEn.valid_time_start) && StringUtils.isEmpty(valideEn.valid_time_end)) {
            // With no times, the inner views are left as they were, but the whole row is hidden.
            timeLayout.setVisibility(View.GONE);
        }
    }

}
