/*
 * Shows a list of study arrangements as task rows, each with its item name and two reward lines,
 * gold and experience, whose numbers are drawn in the highlight colour. getView inflates or
 * recycles a row, fills it through a private view holder, and passes both reward strings to
 * setHighlightText, which colours the number inside the formatted text.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.StudyArrangeEn;

import java.util.ArrayList;

public class TaskDetailAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return getArrangeAt(position);
    }

    private Context context;
    private ArrayList<StudyArrangeEn> arrangeList = new ArrayList<StudyArrangeEn>();

    public TaskDetailAdapter(Context cxt, ArrayList<StudyArrangeEn> arrList) {
        this.context = cxt;
        // The given list replaces the empty default and is kept by reference, so later changes to
        // it appear after the adapter is refreshed.
        this.arrangeList = arrList;
    }

    @Override
    public int getCount() {
        return arrangeList.size();
    }

    public StudyArrangeEn getArrangeAt(int position) {
        return arrangeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        // A new row is inflated and its three text views are looked up once. A recycled row gets
        // its holder back from its tag, which is set at the end of every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.task_detail_info_list_item, null);
            holder = new TaskViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_task_title);
            holder.awardView = (TextView) convertView.findViewById(R.id.tv_task_award);
            holder.experienceView = (TextView) convertView.findViewById(R.id.tv_task_experience);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        StudyArrangeEn arrangeEn = getArrangeAt(position);
        holder.titleView.setText(arrangeEn.getItem_name() + "");
        //我的奖励(经验和金币数)
        String awardInfo = String.format(context.getString(R.string.task_award), arrangeEn.getPlan().getGold());
        int color=context.getResources().getColor(R.color.recap_orange);
        setHighlightText(holder.awardView, awardInfo, "" + arrangeEn.getPlan().getGold(),color);
        String experienceInfo = String.format(context.getString(R.string.task_experience), arrangeEn.getPlan().getExperience());
        setHighlightText(holder.experienceView, experienceInfo, "" + arrangeEn.getPlan().getExperience(),color);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Colours the first occurrence of highText in fullText and sets the result on tv; for example,
     * fullText "Reward 15" and highText "15" give start 7 and end 9. If either string is empty or
     * highText is not found, it returns without setting any text.
     */
    private void setHighlightText(TextView tv, String fullText, String highText,int color) {
        if (TextUtils.isEmpty(fullText) || TextUtils.isEmpty(highText)) {
            return;
        }
        int indexStart = fullText.toString().indexOf(highText);
        if (indexStart == -1) {
            return;
        }
        int indexEnd = indexStart + highText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        if (indexEnd < 0 || indexEnd < indexStart || indexStart < 0) {
            return;
        }
        if (indexEnd > builder.length()) {
            return;
        }
        builder.setSpan(new ForegroundColorSpan(color), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(builder);
    }

    private class TaskViewHolder {
        TextView titleView;
        TextView awardView;
        TextView experienceView;
    }
}
