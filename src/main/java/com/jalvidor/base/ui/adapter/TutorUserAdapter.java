/*
 * Shows tutor users as rows with a check icon and a name, where a statue of 1 means checked. The
 * view holder is made at inflation and stored as the row tag at the end of each getView call,
 * which is what lets later calls reuse it.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.TutorUserItemEn;

import java.util.ArrayList;

public class TutorUserAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TutorUserItemEn> items = new ArrayList<>();

    public TutorUserAdapter(Context context, ArrayList<TutorUserItemEn> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list is used as given; a null list makes this throw.
        return items.size();
    }

    public TutorUserItemEn getExecutor(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getExecutor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExecutorViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so row layout params come from the list.
            convertView = View.inflate(context, R.layout.sue_task_course_executor_item,
                    null);
            holder = new ExecutorViewHolder();

            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_executor_name);
        } else {
            holder = (ExecutorViewHolder) convertView.getTag();
        }

        TutorUserItemEn user = getExecutor(position);
        // Any statue other than 1 shows the unchecked icon.
        if (user.getStatue() == 1) {
            holder.checkIcon.setImageResource(R.drawable.list_item_check);
        } else {
            holder.checkIcon.setImageResource(R.drawable.list_item_no_check);
        }
        // Concatenating with an empty string makes a null user name show as the text null.
        holder.nameView.setText("" + user.getUser_name());

        // Setting the tag on every call keeps the holder available to the recycled-view branch
        // above.
        convertView.setTag(holder);
        return convertView;
    }

    private class ExecutorViewHolder {
        ImageView checkIcon;
        TextView nameView;
    }

}
