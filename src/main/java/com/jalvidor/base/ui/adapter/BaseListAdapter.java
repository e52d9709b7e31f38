package com.jalvidor.base.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of items where each row is one item layout bound through a ViewHolder.
 * The adapter keeps the caller's list itself, so a caller that changes that list and calls
 * notifyDataSetChanged sees the change.
 * <p>
 * Subclasses give the row layout by overriding one of getLayoutId, getItemLayoutId or
 * getLayoutResId, and bind a row by overriding one of bindView, bindItem or convert; each of these
 * hands on to the next one by default.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> dataList;

    public BaseListAdapter(List<T> list) {
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never asked for one.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, getLayoutId());
        bindView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** Row layout. */
    protected int getLayoutId() {
        return getItemLayoutId();
    }

    protected int getItemLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        // Returns 0 unless overridden, so a subclass must override one of the three layout
        // methods.
        return 0;
    }

    /** Binds the item at position to the row held by holder. */
    protected void bindView(ViewHolder holder, T item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(ViewHolder holder, T item, int position) {
        convert(holder, item, position);
    }

    /**
     * By default a row is left unbound; a subclass overrides one of the three bind methods.
     */
    protected void convert(ViewHolder holder, T item, int position) {
    }
}
