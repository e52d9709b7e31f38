/*
 * Builds a two-level tree under a new root: one node per category, and beneath it one node per
 * direct child, each carrying its name and id with a leading 0. Deeper levels are not read. The
 * category list and each children list must not be null.
 */
package com.jalvidor.base.ui.holder;

import com.jalvidor.base.common.entity.CategoryChild;
import com.jalvidor.base.view.treelistview.bean.TreeNodeData;
import com.jalvidor.base.view.treelistview.node.TreeNode;

import java.util.List;

public class TreeDataConverter {
    public TreeNode buildTree(List<CategoryChild> categoryList){
        TreeNode root= TreeNode.createRoot();
        for(int i=0;i<categoryList.size();i++){
            TreeNode node=new TreeNode(new TreeNodeData(0,categoryList.get(i).name,categoryList.get(i).id));
            for(int j=0;j<categoryList.get(i).children.size();j++){
                TreeNode child=new TreeNode(new TreeNodeData(0,categoryList.get(i).children.get(j).name,categoryList.get(i).children.get(j).id));
                // Children are added one at a time in list order, wrapped in a one-element array.
                node.addChildren(new TreeNode[]{child});
            }
            root.addChild(node);
        }
        return root;
    }
}
