package com.jalvidor.base.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.ui.entity.LiveEn;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the all-live screen: the live classes of one type, loaded page by page. The adapter
 * keeps its own list and the number of the last page added; it needs a refresh until a page has
 * been loaded.
 */
public class LiveListAdapter extends LiveListAdapter3 {
    private int page = 0;
    /**
     * Stays true until the screen clears it after a load.
     */
    private boolean needRefresh = true;

    public LiveListAdapter() {
        // The context is null here and is set from the parent in getView before any row is bound.
        super(null, new ArrayList<LiveEn>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The rows use the list's context for their texts and colours.
        context = parent.getContext();
        return super.getView(position, convertView, parent);
    }

    @Override
    protected boolean showDate() {
        // Each row carries its own date instead, as MM-dd HH:mm in bindExtra.
        return false;
    }

    @Override
    public void bindExtra(ViewHolder holder, LiveEn live_en, int position) {
        // Cleared on every bind so a recycled row shows no count.
        holder.findTextView(R.id.tv_rest_num).setText("");
        holder.findTextView(R.id.tv_live_time).setText(DateUtil2.format(live_en.begin_time, "MM-dd HH:mm"));
    }

    /** Drops every loaded page. */
    public void clear() {
        // Resets page to 0 so the next load starts from the first page. needRefresh is left as it
        // is, and no notify is done.
        dataList.clear();
        page = 0;
    }

    /** Appends a loaded page; page is the number of the last page now held. */
    @SuppressWarnings("unchecked")
    public void addPage(List<LiveEn> items, int page) {
        // items must not be null.
        dataList.addAll(items);
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
