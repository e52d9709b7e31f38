package com.jalvidor.base.view.treelistview.view;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalvidor.base.R;
import com.jalvidor.base.view.treelistview.TreeNodeBinding;
import com.jalvidor.base.view.treelistview.node.TreeNode;

/**
 * Shows a TreeNode tree as a scrolling column of rows, one TreeNodeView per node with its
 * children below it. When the tree is expandable a tap on a node with children opens or closes
 * it (children are built the first time it opens); otherwise every node is shown open. Every
 * tap is also reported to the node click listener.
 */
public class TreeListView {

    private final Context context;
    private final TreeNode root;
    private Class<? extends TreeNodeBinding> bindingClass = TreeNodeBinding.class;
    private boolean checkable;
    private boolean expandable = true;
    private final SparseIntArray levelStyles = new SparseIntArray();
    private TreeNode.OnNodeClickListener nodeClickListener;

    public TreeListView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    /**
     * The class that builds node rows; it needs a public (Context) constructor.
     */
    public void setNodeBinding(Class<? extends TreeNodeBinding> bindingClass) {
        this.bindingClass = bindingClass;
    }

    /**
     * Whether rows show a check box that selects their node.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Style of the container holding the children of nodes at the given level (0 = top level).
     */
    public void setNodeStyle(int level, int styleResId) {
        levelStyles.put(level, styleResId);
    }

    public void setOnNodeClickListener(TreeNode.OnNodeClickListener listener) {
        this.nodeClickListener = listener;
    }

    /**
     * Whether nodes can be opened and closed; when not, all nodes are shown open.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * Builds the tree's view with the settings made so far.
     */
    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (TreeNode child : root.getChildren()) {
            addNode(column, child);
        }
        scrollView.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    private void addNode(ViewGroup container, final TreeNode node) {
        final TreeNodeView nodeView = new TreeNodeView(context, levelStyles.get(node.getLevel(), 0));
        final TreeNodeBinding binding = createBinding();
        View header = binding.createNodeView(node, node.getValue(), expandable, checkable);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandable && !node.isLeaf()) {
                    setExpanded(node, nodeView, binding, !node.isExpanded());
                }
                if (nodeClickListener != null) {
                    nodeClickListener.onNodeClick(node, node.getValue());
                }
            }
        });
        nodeView.addHeaderView(header);
        container.addView(nodeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!node.isLeaf() && (!expandable || node.isExpanded())) {
            setExpanded(node, nodeView, binding, true);
        }
    }

    private void setExpanded(TreeNode node, TreeNodeView nodeView, TreeNodeBinding binding, boolean expanded) {
        ViewGroup items = (ViewGroup) nodeView.findViewById(R.id.node_items);
        if (expanded && items.getChildCount() == 0) {
            for (TreeNode child : node.getChildren()) {
                addNode(items, child);
            }
        }
        items.setVisibility(expanded ? View.VISIBLE : View.GONE);
        node.setExpanded(expanded);
        binding.toggle(expanded);
    }

    private TreeNodeBinding createBinding() {
        try {
            return bindingClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create node binding " + bindingClass.getName(), e);
        }
    }
}
