/*
 * Builds a tree node as a vertical LinearLayout with a full-width header container on top and a
 * full-width items container below it. The constructor stores the style resource before setupViews
 * runs, because setupViews needs it. Header content goes in through addHeaderView, and the items
 * container starts GONE, so it takes no space until it is shown.
 */
package com.jalvidor.base.view.treelistview.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;

public class TreeNodeView extends LinearLayout {

    private ViewGroup headerContainer;
    private LinearLayout itemsContainer;
    private final int styleResId;

    public TreeNodeView(Context context, int styleResId) {
        super(context);
        this.styleResId = styleResId;
        setupViews();
    }

    private void setupViews() {
        setOrientation(LinearLayout.VERTICAL);

        headerContainer = new RelativeLayout(getContext());
        headerContainer.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerContainer.setId(R.id.node_header);

        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(
                getContext(),
                styleResId);
        // The style resource serves as both the wrapper's theme and the third constructor
        // argument, so the items container takes its look from it.
        itemsContainer = new LinearLayout(contextWrapper, null, styleResId);
        itemsContainer.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsContainer.setId(R.id.node_items);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        itemsContainer.setVisibility(View.GONE);

        addView(headerContainer);
        addView(itemsContainer);
    }


    /**
     * 将headerView
     * 插入到headerContainer中
     * @param nodeHeaderView 要插入的headerView
     */
    public void addHeaderView(View nodeHeaderView) {
        headerContainer.addView(nodeHeaderView);
    }

    /**
     * Returns the header container, the same one that addHeaderView fills.
     */
    public ViewGroup getNodeContainer() {
        return headerContainer;
    }


}
