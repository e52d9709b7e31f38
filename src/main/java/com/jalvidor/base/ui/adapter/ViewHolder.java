package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one list row for BaseListAdapter: keeps the row view and caches the child views looked
 * up by id, so each id is searched only once per row. The holder is kept as the row view's tag.
 */
public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        // The holder takes the plain tag; adapters store their own data under keyed tags.
        convertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates the layout and makes a new one.
     */
    public static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        ViewHolder holder;
        // A recycled view whose tag is not a holder is not reused; a fresh row is inflated.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    /**
     * The holder of a row view made by BaseListAdapter.
     */
    public static ViewHolder get(View convertView) {
        // Returns null for a view with no tag; any other tag than a holder throws
        // ClassCastException.
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id is stored as null, which reads as "not cached", so a lookup of an id not in
        // the layout is repeated on each call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked: asking for the wrong view type throws ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public TextView findTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public ImageView findImageView(int viewId) {
        return getView(viewId);
    }

    /** The row view. */
    public View getView() {
        return convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getItemView() {
        return convertView;
    }

    public View getRootView() {
        return convertView;
    }

    public Context getContext() {
        return convertView.getContext();
    }
}
