/*
 * Shows selectable teaching content items with a cover image, a check mark, the title, the source
 * and a limit on available people. Each row's view holder is stored as the view's tag at the end
 * of getView, so a recycled row always carries its holder.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.TeachContentItemEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class TeachContentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TeachContentItemEn> items = new ArrayList<>();

    public TeachContentAdapter(Context context, ArrayList<TeachContentItemEn> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list is used as given; a null list makes this throw.
        return items.size();
    }

    public TeachContentItemEn getContentItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getContentItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so row layout params come from the list.
            convertView = View.inflate(context, R.layout.sue_task_course_list_item,
                    null);
            holder = new ContentViewHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_course_title);
            holder.sourceView = (TextView) convertView.findViewById(R.id.tv_course_come_from);
            holder.limitView = (TextView) convertView.findViewById(R.id.tv_course_limit_member);
            holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_course);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        TeachContentItemEn user = getContentItem(position);

        // The cover is set only for a non-empty URL; otherwise the image view keeps what it showed
        // before.
        if (user.getCover_url() != null && user.getCover_url().length() > 0) {
            holder.coverImage.setImageURI(Uri.parse(user.getCover_url()));
        }


        // Only statue 1 counts as checked; any other value shows the unchecked icon.
        if (user.getStatue() == 1) {
            holder.checkIcon.setImageResource(R.drawable.list_item_check);
        } else {
            holder.checkIcon.setImageResource(R.drawable.list_item_no_check);
        }
        // Concatenating with an empty string makes a null name show as the text null instead of
        // failing.
        holder.titleView.setText("" + user.getTask_name());//课程名称
        holder.sourceView.setText("" + user.getSource());//课程来源

        // Counts below 1 are clamped to 0 and written back to the item, so the entity itself
        // changes during binding.
        if (user.getAvailabel_num() < 1) {
            user.setAvailabel_num(0);
        }
        holder.limitView.setText("可用人数：限制" + user.getAvailabel_num() + "人");//课程可用人数

        // The tag is set here on every call rather than only at inflation, which is what lets the
        // else branch read the holder back.
        convertView.setTag(holder);
        return convertView;
    }

    private class ContentViewHolder {
        ImageView checkIcon;
        TextView titleView;
        TextView sourceView;
        TextView limitView;
        SimpleDraweeView coverImage;
    }

}
