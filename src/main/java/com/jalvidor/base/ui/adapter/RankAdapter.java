/*
 * Shows an exam ranking list with one row per ExamRankItem: a rank medal or number, the name, the
 * time spent, an avatar and a span-styled score. updateData replaces the rows in place and records
 * a type flag. That flag decides how the score is read from each item and which unit follows it:
 * type 0 appends the score unit string and any other value appends a percent sign. Each row caches
 * its views in a holder stored in the row's tag.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ExamRankItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExamRankItem> items = new ArrayList<>();
    private int type;

    public RankAdapter(Context context, ArrayList<ExamRankItem> list) {
        this.context = context;
        // The caller's list is held by reference, so updateData's clear and refill also change
        // that same list object.
        this.items = list;
    }

    /**
     * Stores the type used by later getView calls, replaces all rows, notifies the list and
     * returns the new row count.
     */
    public int updateData(int type, ArrayList<ExamRankItem> list) {
        this.type = type;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
        return list.size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getRankItem(position);
    }

    public ExamRankItem getRankItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent; the views found below are cached in the holder so
            // recycled rows skip findViewById.
            convertView = View.inflate(context, R.layout.rank_list_item, null);
            viewHolder = new RankViewHolder();

            viewHolder.rankImage = (ImageView) convertView.findViewById(R.id.iv_rank);
            viewHolder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
            viewHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.imgHead);
        } else {
            viewHolder = (RankViewHolder) convertView.getTag();
        }
        ExamRankItem rankItem = getRankItem(position);
        String scoreStr = rankItem.getScore(type);
        SpannableString spannableString = new SpannableString(scoreStr);
        // Enlarges the score by a factor of about 4/3; for example, a 15sp base becomes about
        // 20sp.
        spannableString.setSpan(new RelativeSizeSpan(1.3333334f), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Ranks 1 to 3 show a medal image and a fixed accent color on the score, while deeper
        // ranks show the number as text in the theme color.
        if (rankItem.rank <= 3) {
            viewHolder.rankImage.setVisibility(View.VISIBLE);
            viewHolder.rankText.setVisibility(View.INVISIBLE);
            spannableString.setSpan(new ForegroundColorSpan(0xfffe420f), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (rankItem.rank == 1) {
                viewHolder.rankImage.setBackgroundResource(R.drawable.courses_no1);
            } else if (rankItem.rank == 2) {
                viewHolder.rankImage.setBackgroundResource(R.drawable.courses_no2);
            } else if (rankItem.rank == 3) {
                viewHolder.rankImage.setBackgroundResource(R.drawable.courses_no3);
            }
        } else {
            spannableString.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.z_1_a)), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.rankImage.setVisibility(View.INVISIBLE);
            viewHolder.rankText.setVisibility(View.VISIBLE);
            viewHolder.rankText.setText(Integer.toString(rankItem.rank));
        }
        viewHolder.scoreText.setText(spannableString);
        // The span flags are exclusive, so the appended spacing and unit stay outside the spans
        // and keep the default size and style.
        viewHolder.scoreText.append("  ");
        viewHolder.scoreText.append(type == 0 ? context.getString(R.string.score_unit) : "%");
        viewHolder.nameText.setText(rankItem.staff_name);
        viewHolder.timeText.setText(rankItem.time_spend);
        // With no image URL the recycled row's avatar is cleared.
        if (rankItem.img != null && rankItem.img.length() > 0)
            viewHolder.headImage.setImageURI(Uri.parse(rankItem.img));
        else
            viewHolder.headImage.setImageURI((Uri) null);

        // The holder is stored again on every call, which is how a later recycle of this row gets
        // it back.
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Caches one row's views; getView creates one per inflated row and reads it back from the
     * row's tag on reuse.
     */
    private class RankViewHolder {
        ImageView rankImage;
        TextView rankText;
        TextView nameText;
        TextView timeText;
        TextView scoreText;
        SimpleDraweeView headImage;
    }
}
