// Stand-in for the Gensee SDK's ChatExpressionAdapter (com.gensee.view): one page of the
// expression panel's grid - the expressions from index start, at most count of them - telling the
// listener which one was tapped.
package com.gensee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatExpressionAdapter extends BaseAdapter {
    private final Context context;
    private final SelectAvatarInterface listener;
    private final List<String> keys = new ArrayList<>();
    private final List<Drawable> images = new ArrayList<>();

    public ChatExpressionAdapter(Context context, SelectAvatarInterface listener, int start, int count) {
        this.context = context;
        this.listener = listener;
        int index = 0;
        for (Map.Entry<String, Drawable> entry : SpanResource.getBrowMap(context).entrySet()) {
            if (index >= start && index < start + count) {
                keys.add(entry.getKey());
                images.add(entry.getValue());
            }
            index++;
        }
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageDrawable(images.get(position));
        view.setContentDescription(keys.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectAvatar(keys.get(position), images.get(position));
                }
            }
        });
        return view;
    }
}
