/*
 * Binds LiveEn entries to home live rows: divider, optional day/month header, cover image, colored
 * type label, name and lecturer. Headers are deduplicated through dateLabels, which records the
 * first position bound for each date label; only that position shows the header, others show
 * line1. Subclasses adjust behavior through showDate and bindExtra, and the adapter itself handles
 * row clicks, reading the entry from the row's tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses the raw BaseListAdapter type, so bindView receives Object and casts it to LiveEn.
 */
public class LiveListAdapter3 extends BaseListAdapter implements View.OnClickListener {
    protected Context context;
    /**
     * Maps a position to the date label whose header it owns; entries persist until
     * resetDateLabels(true).
     */
    private Map<Integer, String> dateLabels = new HashMap<>();

    public LiveListAdapter3(Context context, List<LiveEn> list) {
        super(list);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_live;
    }

    @Override
    protected void bindView(ViewHolder holder, Object obj, int position) {
        LiveEn live_en = (LiveEn) obj;
        bindItem(holder, live_en, position);
    }

    protected void bindItem(ViewHolder holder, LiveEn live_en, int position) {
        // The first row has no divider above it.
        if (position == 0) {
            holder.findView(R.id.divider).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.divider).setVisibility(View.VISIBLE);
        }
        View title_view = holder.findView(R.id.layout_live_title);
        if (!showDate()) {
            title_view.setVisibility(View.GONE);
        } else {
            TextView title_tv = holder.findTextView(R.id.txt_live_title_date);
            holder.findView(R.id.line1).setVisibility(View.VISIBLE);
            // The header starts hidden and is shown below only when this position owns its label.
            title_view.setVisibility(View.GONE);
            String day =String.valueOf(live_en.getDay());
            // Label is the day, a slash, the month and the month resource string; day 5 of month 3
            // gives "5/3" plus that string.
            String csig = day + "/" + live_en.getMonth() + context.getString(R.string.month);
            // Example: rows 0 and 1 share a label. Binding 0 first stores it under 0 and shows the
            // header; binding 1 finds it owned by 0 and shows line1; rebinding 0 shows the header
            // again. Whichever position binds first for a label keeps the header.
            if(dateLabels.containsValue(csig)){
                Iterator<Integer> it = dateLabels.keySet().iterator();
                while(it.hasNext()){
                    int pos = it.next();
                    String date = dateLabels.get(pos);
                    if(csig.equals(date)&&pos==position){
                        holder.findView(R.id.line1).setVisibility(View.GONE);
                        title_view.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }else{
                dateLabels.put(position,csig);
                holder.findView(R.id.line1).setVisibility(View.GONE);
                title_view.setVisibility(View.VISIBLE);
            }

            SpannableString spannableString = new SpannableString(csig);
            int day_font_size = title_tv.getResources().getDimensionPixelSize(R.dimen.font_3);
            // Only the day digits get the font_3 size, e.g. the first two characters for day 12.
            spannableString.setSpan(new AbsoluteSizeSpan(day_font_size), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title_tv.setText(spannableString);
        }
        View layout_item = holder.findView(R.id.layout_item);
        layout_item.setOnClickListener(this);
        layout_item.setTag(live_en);
        SimpleDraweeView image = (SimpleDraweeView) holder.findView(R.id.iv_pic);
        image.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(live_en.getImg())));
        TextView tv_name = holder.findTextView(R.id.tv_name);
        TextView tv_label = holder.findTextView(R.id.tv_label);
        String live_type = live_en.getType();
        String label = "";
        int labelBackground = 0;
        int labelColor = 0;
        // Each of the four known types sets label text, text color and background shape.
        if ("live".equals(live_type)) {
            label = "企业课程";
            labelColor = R.color.live_label_class;
            labelBackground = R.drawable.shape_live_label_class;
        } else if ("meeting".equals(live_type)) {
            label = "企业会议";
            labelColor = R.color.live_label_meeting;
            labelBackground = R.drawable.shape_live_label_meeting;
        } else if ("open".equals((live_type))) {
            label = "公开课";
            labelColor = R.color.live_label_public_class;
            labelBackground = R.drawable.shape_live_label_public_class;
        } else if ("inspection".equals((live_type))) {
            label = "检查直播";
            labelColor = R.color.live_label_inspection;
            labelBackground = R.drawable.shape_live_label_inspection;
        }
        tv_name.setText(live_en.getName());
        tv_label.setText(label);
        tv_label.setTextColor(context.getResources().getColor(labelColor));
        tv_label.setBackgroundResource(labelBackground);
        TextView tv_lecturer = holder.findTextView(R.id.tv_lecturer);
        tv_lecturer.setText(live_en.getLecture());
        // Inspection rows replace the lecturer and start time captions with inspection-specific
        // text.
        if(live_en.getType().equals("inspection")) {
            holder.findTextView(R.id.tv_title_lecturer).setText(R.string.lecture_with_live_inspection);
            holder.findTextView(R.id.tv_label_live_time).setText(R.string.start_time_inspection);
        }
        // Called last so subclasses can override anything set above.
        bindExtra(holder, live_en, position);
    }

    /**
     * No-op hook for subclasses to fill extra fields per row.
     */
    public void bindExtra(ViewHolder holder, LiveEn live_en, int position) {
    }

    protected boolean showDate() {
        return true;
    }

    /**
     * Passing true drops all header ownership so positions are recomputed when rows rebind; false
     * only refreshes.
     */
    public void resetDateLabels(boolean clear){
        if(clear){
            dateLabels.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        LiveEn live_en = (LiveEn) v.getTag();
        String live_type = live_en.getType();
        String title = "";
        if ("live".equals(live_type)) {
            // "live" and "open" both use the open-class title; the detail screen is opened with
            // false.
            title = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(live_type)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals((live_type))) {
            title = context.getString(R.string.live_title_open);
        }
        LiveDetailActivity.start(v.getContext(), title, live_en.getId(), false);
    }
}
