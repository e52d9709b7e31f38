package com.jalvidor.lib.ui.widget.StickyListHeadView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose rows fall into groups, each with a header. XListView shows a group's header
 * above its first row and keeps the header of the group at the top of the list pinned while the
 * group scrolls under it.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * The header view for the group of the row at position.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * The id of the group of the row at position; rows with the same id share one header.
     */
    long getHeaderId(int position);
}
