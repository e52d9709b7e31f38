/*
 * Shows the user's favourites from the adapter's own copy of the list, using the course history
 * row layout. setData replaces the copy and clear empties it; neither calls notifyDataSetChanged,
 * so the caller must. getView hides the checkbox and image once, when a row is inflated. On every
 * bind it sets the type label, the plan name and an empty time label, then lets ValidStatusHolder
 * draw the validity.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.ui.holder.ValidStatusHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites: per row the kind of item, the plan it was collected in and its validity
 * and study state.
 */
public class MyCollectionAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter owns this list and never hands it out.
     */
    private final List<MyCollectionEn> items = new ArrayList<>();

    public MyCollectionAdapter(Context context) {
        this.context = context;
    }

    /** Shows these favourites (copied, so the caller may keep changing its own list). */
    public void setData(List<MyCollectionEn> data) {
        // Null data leaves the list empty instead of failing.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void clear() {
        items.clear();
    }

    /** The favourite at position, or null when there is none there. */
    public MyCollectionEn getCollectionItem(int position) {
        // Unlike getItem, which throws on a bad position, this method returns null.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.course_history_item, parent, false);
            // Hidden only at inflation; recycled rows come from this adapter, so they are already
            // hidden.
            row.findViewById(R.id.checkbox).setVisibility(View.GONE);
            row.findViewById(R.id.course_image).setVisibility(View.GONE);
        }
        MyCollectionEn item = items.get(position);
        TextView typeIcon = (TextView) row.findViewById(R.id.course_type_icon);
        // The else branch is needed because a recycled row may still show the course label from an
        // earlier item.
        if ("course".equals(item.type)) {
            typeIcon.setVisibility(View.VISIBLE);
            typeIcon.setBackgroundResource(R.drawable.icon_course_bg);
            typeIcon.setText(R.string.course);
        } else {
            typeIcon.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.course_name)).setText(item.getPlan().getName());
        ((TextView) row.findViewById(R.id.time_label)).setText("");
        // A new holder is made on every bind; it is not cached on the row.
        new ValidStatusHolder(row).updateValidStatus(context, item, true);
        return row;
    }
}
