/*
 * Shows an item's validity state with three views: a status text, a time icon and a study-result
 * icon. updateValidStatus picks the text, icon and colour from valid_status and sets the study
 * icon from the finished and passed flags. It then decides which views are visible. Later steps
 * override earlier ones, and exam_unchecked is applied last. setStatusVisibility shows either the
 * text and time icon pair or the study icon, never both. refreshExpiredStatus and showUnchecked
 * let callers switch a row that is already bound over to the study icon.
 */
package com.jalvidor.base.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ValidEn;
import com.jalvidor.lib.util.StringUtils;

/**
 * 有效期状态
 */
public class ValidStatusHolder extends BaseViewHolder{
    private TextView statusText;
    private ImageView studyStatusIcon;
    private ImageView timeStatusIcon;
    public ValidStatusHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        statusText=(TextView)findView(R.id.tv_time_status);
        timeStatusIcon=(ImageView) findView(R.id.iv_time_status);
        studyStatusIcon=(ImageView) findView(R.id.iv_study_status);
    }

    public void updateValidStatus(Context context,ValidEn valideEn,boolean isShowValidStutas) {
        String text = "";
        // An empty status returns before any view is touched, so the views keep whatever an
        // earlier call set.
        if (StringUtils.isEmpty(valideEn.valid_status)) {
            return;
        }

        // Any status other than the three known strings is shown the same way as "notStarted".
        switch (valideEn.valid_status) {
            case "notStarted":
                text = "尚未开始";
                timeStatusIcon.setImageResource(R.drawable.icon_wait);
                statusText.setTextColor(context.getResources().getColor(R.color.color_f));

                break;
            case "valid":
                text = valideEn.valid_time;
                timeStatusIcon.setImageResource(R.drawable.icon_expire_after);
                statusText.setTextColor(context.getResources().getColor(R.color.red_expire));
                break;
            case "invalid":
                // With isShowValidStutas false, the text is cleared, but the icon and colour keep
                // their earlier values.
                if (isShowValidStutas) {
                    text = "已过期";
                    timeStatusIcon.setImageResource(R.drawable.icon_expired);
                    statusText.setTextColor(context.getResources().getColor(R.color.red_expire));
                } else {
                    text = "";
                }
                break;
            default:
                text = "尚未开始";
                timeStatusIcon.setImageResource(R.drawable.icon_wait);
                statusText.setTextColor(context.getResources().getColor(R.color.color_f));
        }

        statusText.setText(text);
        // Runs before the visibility rules below. Its exam_unchecked branch can be undone by them
        // and is applied again at the end.
        setStatusImages(valideEn, R.drawable.icon_learned_passed, R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed, R.drawable.icon_to_read_circle);

        // A finished item shows only the study icon.
        if (valideEn.is_finished) {
            setStatusVisibility(statusText, timeStatusIcon, studyStatusIcon, false);
        } else {
            // A "valid" item with no valid_time hides all three views.
            if (valideEn.valid_status.equals("valid") && StringUtils.isEmpty(text)){
                statusText.setVisibility(View.GONE);
                timeStatusIcon.setVisibility(View.GONE);
                studyStatusIcon.setVisibility(View.GONE);

            }else{
                setStatusVisibility(statusText, timeStatusIcon, studyStatusIcon, true);
            }
        }

        // An unfinished expired item shows the text and time icon only if isShowValidStutas is
        // true and valid_click is false. For example, true with valid_click true shows the study
        // icon instead.
        if (valideEn.valid_status.equals("invalid") && !valideEn.is_finished) {
            setStatusVisibility(statusText, timeStatusIcon, studyStatusIcon, isShowValidStutas && !valideEn.valid_click);
        }

        statusText.setText(text);

        // An unchecked exam overrides everything above: the study icon is shown as to-read and the
        // other two views are hidden.
        if (valideEn.exam_unchecked) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_to_read_circle);
            statusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
        }
    }

    public void setStatusImages(ValidEn study_valideEn,int icon_passed, int icon_learned, int icon_learned_not, int icon_no_check) {
        // Finished and passed gives icon_passed, and finished and not passed gives icon_learned.
        // Not finished and not passed gives icon_learned_not. Not finished but passed matches no
        // branch and leaves the image unchanged.
        if (study_valideEn.is_finished && study_valideEn.is_pass) {
            studyStatusIcon.setImageResource(icon_passed);
        } else if (study_valideEn.is_finished && !study_valideEn.is_pass) {
            studyStatusIcon.setImageResource(icon_learned);
        } else if (!study_valideEn.is_finished && !study_valideEn.is_pass) {
            studyStatusIcon.setImageResource(icon_learned_not);
        }

        if (study_valideEn.exam_unchecked) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(icon_no_check);

            statusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
        }
    }

    public void refreshExpiredStatus() {
        //刷新过期状态
        if (statusText.getVisibility() == View.VISIBLE && statusText.getText().toString().equals("已过期")) {
            statusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_expire);

        }
    }

    public void showUnchecked(boolean showUnchecked) {
        if (showUnchecked) {
            studyStatusIcon.setVisibility(View.VISIBLE);
            studyStatusIcon.setImageResource(R.drawable.icon_to_read_circle);
            statusText.setVisibility(View.GONE);
            timeStatusIcon.setVisibility(View.GONE);
        }
    }

    private void setStatusVisibility(TextView statusText, ImageView timeStatusIcon
            , ImageView studyStatusIcon, boolean visible) {
        statusText.setVisibility(visible ? View.VISIBLE : View.GONE);
        timeStatusIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The study icon is always the opposite of the other two.
        studyStatusIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
