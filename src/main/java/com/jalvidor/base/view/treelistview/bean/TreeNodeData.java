package com.jalvidor.base.view.treelistview.bean;

/**
 * What a tree node holds: a level value, the text shown for it and the id of the item it stands
 * for.
 */
public class TreeNodeData {

    public int level;
    public String name;
    public long id;

    public TreeNodeData(int level, String name, long id) {
        this.level = level;
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }
}
