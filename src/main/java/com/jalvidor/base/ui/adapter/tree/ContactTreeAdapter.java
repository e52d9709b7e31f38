package com.jalvidor.base.ui.adapter.tree;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree as a list: each root, and under every expanded node its children, depth first.
 * The caller owns the roots and the list of all loaded nodes (in any order; children keep their
 * order from it) and calls notifyDataSetChanged after changing them. Subclasses draw the rows.
 */
public abstract class ContactTreeAdapter<T> extends BaseAdapter {
    protected final List<ContactTreeNode<T>> rootNodes;
    protected final List<ContactTreeNode<T>> allNodes;
    private final List<ContactTreeNode<T>> shownNodes = new ArrayList<>();

    public ContactTreeAdapter(List<ContactTreeNode<T>> rootNodes, List<ContactTreeNode<T>> allNodes) {
        this.rootNodes = rootNodes;
        this.allNodes = allNodes;
        // Built here so getCount is right before the first notifyDataSetChanged.
        buildShownNodes();
    }

    /** Expands a collapsed node or collapses an expanded one. */
    public void toggle(ContactTreeNode<T> node) {
        node.setExpanded(!node.isExpanded());
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilt before notifying, so the list reads the new rows.
        buildShownNodes();
        super.notifyDataSetChanged();
    }

    private void buildShownNodes() {
        shownNodes.clear();
        for (ContactTreeNode<T> root : rootNodes) {
            addWithChildren(root);
        }
    }

    private void addWithChildren(ContactTreeNode<T> node) {
        shownNodes.add(node);
        if (!node.isExpanded()) {
            return;
        }
        // Each expanded node scans all loaded nodes, so the children come in allNodes order.
        for (ContactTreeNode<T> child : allNodes) {
            // A node naming itself as parent is skipped, and a node with a null id has no
            // children.
            if (child != node && node.getId() != null && node.getId().equals(child.getParentId())) {
                addWithChildren(child);
            }
        }
    }

    @Override
    public int getCount() {
        return shownNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return shownNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
