package com.jalvidor.base.ui.adapter.tree;

/**
 * One node of a tree list (an organisation, a department or a person). Nodes are identified by
 * their id, which equals and hashCode compare, so the same node loaded twice is found again.
 *
 * @param <T> the data a leaf carries (null for a group node)
 */
public class ContactTreeNode<T> {
    private final T data;
    private final String name;
    private final int level;
    private final String id;
    private final String parentId;
    private final boolean hasChildren;
    /**
     * Only expanded and loaded change after construction; loaded starts false.
     */
    private boolean expanded;
    private boolean loaded;

    /**
     * @param level       depth in the tree, 0 for a root
     * @param parentId    id of the parent node, empty for a root
     * @param hasChildren whether the node can be expanded
     */
    public ContactTreeNode(T data, String name, int level, String id, String parentId, boolean hasChildren, boolean expanded) {
        this.data = data;
        this.name = name;
        this.level = level;
        this.id = id;
        this.parentId = parentId;
        this.hasChildren = hasChildren;
        this.expanded = expanded;
    }

    public T getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Whether the node's children have been fetched. */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactTreeNode)) {
            return false;
        }
        ContactTreeNode<?> other = (ContactTreeNode<?>) o;
        // Only ids are compared; two nodes with null ids are equal.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
