package com.jalvidor.base.view.treelistview.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the tree shown by TreeListView: a value, its children in order, and whether it is
 * expanded and selected. The root made by createRoot holds no value and is not shown itself;
 * its children are the top level.
 */
public class TreeNode {

    private final Object value;
    private final boolean root;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean expanded;
    private boolean selected;

    public TreeNode(Object value) {
        this(value, false);
    }

    private TreeNode(Object value, boolean root) {
        this.value = value;
        this.root = root;
    }

    public static TreeNode createRoot() {
        return new TreeNode(null, true);
    }

    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public TreeNode addChildren(TreeNode... nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
        return this;
    }

    public List<TreeNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public Object getValue() {
        return value;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Depth below the root: 0 for top-level nodes, -1 for the root itself.
     */
    public int getLevel() {
        int level = -1;
        for (TreeNode node = parent; node != null; node = node.parent) {
            level++;
        }
        return root ? -1 : level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public interface OnNodeClickListener {
        void onNodeClick(TreeNode node, Object value);
    }
}
