/*
 * Shows a department tree that the user opens one level at a time, plus a keyword search list that
 * replaces the tree while a search is active, so the user can follow departments. onCreate wires
 * the views, registers two observers on appRuntime and asks the manager for the top level with
 * parent 0 and indent 0. respDepartmentSubdivision later splices each returned batch into
 * showedNodes right after its parent row. Clicking an expanded row strips its descendants, and
 * clicking a collapsed row requests its children. Follow results update both adapters, and the
 * observers are removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentItem;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.adapter.FocusedDepAdapter;
import com.jalvidor.base.ui.adapter.tree.ContactTreeNode;
import com.jalvidor.base.ui.adapter.tree.DepartmentTreeAdapter;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 添加我关注的单位界面
 */
public class AddFocusedDepartmentActivity extends TitlebarActivity implements View.OnClickListener, View.OnKeyListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private UserBusinessManager manager;
    private ListView treeView;
    private ListView listSearch;
    /**
     * Rows in display order, shared by reference with treeAdapter; a child row always sits
     * somewhere after its parent, which the collapse loop in onItemClick depends on.
     */
    private LinkedList<ContactTreeNode<DepartmentItem>> showedNodes;
    /**
     * Every loaded node that has not been collapsed away, also handed to treeAdapter; new nodes
     * are appended at the end, and nodes leave it together with showedNodes on collapse.
     */
    private LinkedList<ContactTreeNode<DepartmentItem>> wholeNodes;
    private DepartmentTreeAdapter treeAdapter;
    private FocusedDepAdapter adapter;
    private EditText searchEditText;
    /**
     * Last keyword actually sent; respDepartmentSearch drops any reply whose keyword differs, so a
     * late answer to an earlier search cannot overwrite the current results.
     */
    private String searchKeyword;
    private ImageView txtCancel;


    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, AddFocusedDepartmentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_my_focused_dep);
        setTitle(R.string.add_focused_dep2);

        // Focus is placed on the title bar button, so the search field does not start focused.
        leftBtn.setFocusable(true);
        leftBtn.setFocusableInTouchMode(true);
        leftBtn.requestFocus();

        setTitlebarText(2, getString(R.string.finish));
        setTitlebarClickListener(2, null);
        setTitlebarShowTextOrDrawable(2, 1);

        setTitlebarText(1, getString(R.string.cancel));
        setTitlebarShowTextOrDrawable(1, 1);

        adapter = new FocusedDepAdapter();
        listSearch = (ListView) findViewById(R.id.listSearch);
        listSearch.setAdapter(adapter);
        txtCancel = (ImageView) findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);
        // Hidden at first; SearchTextWatcher shows it once text is typed.
        txtCancel.setVisibility(View.INVISIBLE);

        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnKeyListener(this);
        searchEditText.addTextChangedListener(new SearchTextWatcher());

        treeView = (ListView) findViewById(R.id.treeViewDepartment);
        showedNodes = new LinkedList<ContactTreeNode<DepartmentItem>>();
        wholeNodes = new LinkedList<ContactTreeNode<DepartmentItem>>();
        // The adapter reads the two lists directly, so changing them here and calling
        // notifyDataSetChanged is what redraws the tree.
        treeAdapter = new DepartmentTreeAdapter(showedNodes, wholeNodes);
        treeView.setAdapter(treeAdapter);
        treeView.setOnItemClickListener(this);

        showProgress(getString(R.string.data_loading));
        // Both observers are registered before the first load request so that its reply is
        // received.
        appRuntime.addObserver(searchListener);
        appRuntime.addObserver(departmentListener);
        manager = (UserBusinessManager) appRuntime.getManager(1);
        // Parent 0 asks for the root level; its reply arrives with parentId 0, so the rows are
        // inserted from index 0.
        manager.loadDepartmentSubdivision(0, 0);

    }

    /**
     * Receives follow or unfollow results and passes the department and list position on to both
     * adapters.
     */
    private MomentResponseObserver searchListener = new MomentResponseObserver() {

        @Override
        public void onFollowDepartment(boolean success, Department department, int position) {
            adapter.updateState(success, department, position);
            // Only the list currently shown is redrawn, but both adapters take the new state, so
            // the hidden one is current when it is shown again.
            if (listSearch.getVisibility() == View.VISIBLE) {
                adapter.notifyDataSetChanged();
            }
            treeAdapter.updateState(success, department, position);
            if (treeView.getVisibility() == View.VISIBLE) {
                treeAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(searchListener);
        appRuntime.removeObserver(departmentListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on each tree row's tag holding its ContactTreeNode.
        ContactTreeNode<DepartmentItem> clickedNode = (ContactTreeNode<DepartmentItem>) view.getTag();
        DepartmentItem department = clickedNode.getData();

        if (clickedNode.isExpanded()) {
            // 如果已展开, 则关闭其所有子节点
            int parentId = department.id;
            /* 树的遍历, 从头开始遍历, 子节点总在其父节点之后, 因此可以删除所有后代节点 */
            Set<Integer> removedIds = new HashSet<Integer>();
            // Seeding the set with the clicked id makes a single forward pass enough. Example:
            // clicking id 5 removes rows 8 and 9 (parent 5), then row 12 (parent 8), while a
            // sibling with parent 1 stays.
            removedIds.add(parentId);
            // Walks from the start; a node whose parent was removed is removed too, so all
            // descendants of the clicked node leave showedNodes.
            for (int i = 0; i < showedNodes.size(); ) {
                ContactTreeNode<DepartmentItem> curNode = showedNodes.get(i);
                int curParentId = curNode.getData().parent_id;
                if (removedIds.contains(curParentId)) {
                    removedIds.add(curNode.getData().id);
                    // i is not advanced here because the next row has shifted into position i.
                    showedNodes.remove(i);
                    wholeNodes.remove(curNode);
                } else {
                    i++;
                }
            }

            clickedNode.setExpanded(false);
            treeAdapter.notifyDataSetChanged();

        } else {
            // Expanding: the progress shown here is dismissed by respDepartmentSubdivision.
            showProgress(getString(R.string.data_loading));
            // The row is marked expanded before the reply; if the reply is empty it stays expanded
            // with no children, and the next click collapses it, removing nothing.
            clickedNode.setExpanded(true);
            // Children sit one level below the clicked row, e.g. root rows at level 0 get children
            // at level 1.
            int indent = clickedNode.getLevel() + 1;
            int departmentId = department.id;
            int parentId = departmentId;
            manager.loadDepartmentSubdivision(parentId, indent);
        }

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Both the send and done keyboard actions start a search; returning true consumes the
        // action.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            performSearch();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-down half of Enter is acted on, so one press searches once.
        if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            performSearch();
            return true;
        }
        return false;
    }

    /**
     * 执行搜索
     */
    private void performSearch() {
        String fieldString = searchEditText.getText().toString();
        // Empty input shows a toast and sends nothing.
        if (fieldString == null || fieldString.length() == 0) {
            Toast.makeText(this, R.string.input_the_search_keyword, Toast.LENGTH_SHORT).show();
        } else {
            showProgress(getString(R.string.loading_data));
            // The keyword is stored before the request so the reply can be matched against it.
            searchKeyword = fieldString;
            manager.loadDepartments(searchKeyword);
            closeInputMethod(this); //关闭软键盘

            // The search list replaces the tree at once (the tree becomes GONE), before any reply
            // arrives.
            if (listSearch.getVisibility() != View.VISIBLE) {
                listSearch.setVisibility(View.VISIBLE);
            }

            if (treeView.getVisibility() != View.GONE) {
                treeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 对["X"]按钮的一些处理
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtCancel) {
            // Clearing the text makes SearchTextWatcher hide this button again.
            searchEditText.setText("");
            // The tree is shown again with the rows it held before the search.
            adapter.clearDepartments();
            closeInputMethod(this);

            if (listSearch.getVisibility() != View.GONE) {
                listSearch.setVisibility(View.GONE);
            }
            if (treeView.getVisibility() != View.VISIBLE) {
                treeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back while the search list is showing acts like the X button; otherwise it leaves
        // normally.
        if (listSearch.getVisibility() == View.VISIBLE) {
            onClick(findViewById(R.id.txtCancel));
        }
        else super.onBackPressed();
    }

    /** 搜索框输入监听 */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(txtCancel != null){
                // Empty text hides the button (GONE); any text, or a null Editable, shows it.
                if (editable != null && editable.length() == 0)
                    txtCancel.setVisibility(View.GONE);
                else txtCancel.setVisibility(View.VISIBLE);
            }
        }
    }

    private ActivityInfoListener departmentListener = new ActivityInfoListener() {

        /** 栏目树形结构请求结果返回的回调 */
        @Override
        public void respDepartmentSubdivision(boolean ret, int parentId, int indent, List<DepartmentItem> newNodes) {

            // A null or empty batch adds nothing, but the tree is still refreshed and the progress
            // dismissed.
            if (newNodes != null && newNodes.size() > 0) {
                DepartmentItem dp = newNodes.get(0);
                // The parent of the first item is taken as the parent of the whole batch.
                int departmentId = dp.parent_id; // 根节点的departmentId为0, 都是从根节点往下一层层添加

                // 首先找到该节点在当前树结构中的位置, 将新节点添加在其下
                int insertPos = -1;
                // For the root load (parentId 0) the search is skipped and insertPos stays -1, so
                // rows go in from index 0.
                if (parentId > 0) {
                    for (int nodePos = 0; nodePos < showedNodes.size(); nodePos += 1) {
                        // 其id为该departmentId, 说明它即为要找的这个父节点
                        int curParentId = showedNodes.get(nodePos).getData().id;
                        if (curParentId == departmentId) {
                            insertPos = nodePos;
                            break;
                        }
                    }
                }

                // 然后添加到当前树结构insertPos位置之后
                for (int index = 0; index < newNodes.size(); index += 1) {
                    DepartmentItem curItem = newNodes.get(index);
                    ContactTreeNode<DepartmentItem> curNode = new ContactTreeNode<DepartmentItem>(curItem,
                            curItem.name, indent, Integer.toString(curItem.id), Integer.toString(curItem.parent_id),
                            curItem.has_subdivision, false);
                    // 添加在父节点之后, 添加在节点集合绝对位置insertPos+1之后
                    showedNodes.add(insertPos + index + 1, curNode);

                    // wholeNodes only gathers nodes; its order is not the display order.
                    wholeNodes.add(curNode);
                }
            }
            treeAdapter.notifyDataSetChanged();
            dismissProgress();
        }

        @Override
        public void respDepartmentSearch(boolean success, String keyword, List<Department> departments) {
            // Replies for any other keyword are ignored entirely, progress included.
            if (keyword != null && keyword.equals(searchKeyword)) {
                dismissProgress();

                if (listSearch.getVisibility() != View.VISIBLE) {
                    listSearch.setVisibility(View.VISIBLE);
                }

                // The success flag is not checked; whatever list arrives is shown.
                adapter.setDepartments(departments);
                adapter.notifyDataSetChanged();

            }
        }
    };
}
