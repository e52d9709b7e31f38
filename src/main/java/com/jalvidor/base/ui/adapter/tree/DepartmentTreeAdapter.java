/*
 * The adapter only reads two lists kept by the follow-department screen. The shown rows drive
 * getCount and getView, and every loaded node is searched by updateState. getView indents a
 * department's name by depth, adds an expand arrow and draws the follow toggle from the
 * department's state. A tap on the toggle sends a follow or unfollow request through MomentManager
 * and switches the row to a spinner. updateState later writes the result into every matching node.
 * The adapter never calls notifyDataSetChanged itself, so the screen must redraw after changing
 * state.
 */
package com.jalvidor.base.ui.adapter.tree;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentItem;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.moment.MomentManager;

import java.util.List;

/**
 * The department tree of the follow-department screen. The screen keeps the rows to show (a
 * node's children right after it) and every node loaded; each row shows the department's name,
 * indented by depth with an arrow when it has sub-departments, and a follow / unfollow toggle.
 * Each row's tag is its node.
 */
public class DepartmentTreeAdapter extends android.widget.BaseAdapter implements View.OnClickListener {
    /** At most this many departments can be followed. */
    private static final int MAX_FOLLOWED = 10;

    /**
     * Owned by the screen; changes show up only after it calls notifyDataSetChanged.
     */
    private final List<ContactTreeNode<DepartmentItem>> showedNodes;
    /**
     * Searched in full by updateState, so every loaded node of a department takes its new state.
     */
    private final List<ContactTreeNode<DepartmentItem>> wholeNodes;

    public DepartmentTreeAdapter(List<ContactTreeNode<DepartmentItem>> showedNodes, List<ContactTreeNode<DepartmentItem>> wholeNodes) {
        this.showedNodes = showedNodes;
        this.wholeNodes = wholeNodes;
    }

    @Override
    public int getCount() {
        return showedNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return showedNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the department id, so every shown node must carry data.
        return showedNodes.get(position).getData().id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.focused_dep_item, parent, false);
        }
        ContactTreeNode<DepartmentItem> node = showedNodes.get(position);
        DepartmentItem department = node.getData();

        TextView name = (TextView) row.findViewById(R.id.txtName);
        name.setText(node.getName());
        // Example: a level 0 node is padded 16dp and a level 2 node 48dp, since the indent is 16dp
        // times (level + 1).
        int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        name.setPadding(indent * (node.getLevel() + 1), name.getPaddingTop(), name.getPaddingRight(), name.getPaddingBottom());
        // Only nodes with children get an arrow, pointing up when expanded and down when
        // collapsed.
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                node.hasChildren() ? (node.isExpanded() ? R.drawable.my_exam_arrow_up : R.drawable.my_exam_arrow_down) : 0, 0);

        View focusPane = row.findViewById(R.id.relLayout);
        ImageView focusIcon = (ImageView) row.findViewById(R.id.imgFocus);
        TextView focusText = (TextView) row.findViewById(R.id.txtFocus);
        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progress_bar);
        // onClick reads the department from this tag.
        focusPane.setTag(department);
        focusPane.setOnClickListener(this);
        // 0: not followed, 2: followed, anything else: a request is pending.
        if (department.state == 0 || department.state == 2) {
            boolean followed = department.state == 2;
            focusIcon.setImageResource(followed ? R.drawable.focus_dep_remove : R.drawable.focus_dep_add);
            focusText.setText(followed ? R.string.remove_focus : R.string.add_focus);
            focusText.setTextColor(context.getResources().getColor(followed ? R.color.color_b : R.color.color_f));
            focusPane.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the pane's space, so the row does not shift while a
            // request is pending.
            focusPane.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        row.setTag(node);
        return row;
    }

    /**
     * Result of a follow request: on success every loaded node of that department takes the new
     * state (0 unfollowed, 2 followed).
     */
    public void updateState(boolean success, Department department, int state) {
        // The loop does not stop at the first match, so every loaded node of the department is
        // updated.
        for (ContactTreeNode<DepartmentItem> node : wholeNodes) {
            DepartmentItem item = node.getData();
            if (item.id == department.id) {
                if (success) {
                    item.state = state;
                } else {
                    // On failure the state flips back to the one before the request: a request for
                    // 2 restores 0, and a request for 0 restores 2.
                    item.state = 2 - state;
                }
                item.stateUI = -1;
            }
        }
    }

    @Override
    public void onClick(final View view) {
        final DepartmentItem department = (DepartmentItem) view.getTag();
        final MomentManager manager = (MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2);
        final Context context = view.getContext();
        // Unfollowing waits for the user to confirm; cancelling sends nothing. Here state is left
        // unchanged, and only the pane is switched to the spinner.
        if (department.state == 2) {
            ConfirmDialog.show(context, null, context.getString(R.string.cancel_focus_confirm), context.getString(R.string.okay),
                    new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog, View v) {
                            manager.followDepartment(department, 0);
                            showPending(view);
                        }
                    }, context.getString(R.string.cancel), null);
        } else if (department.state == 0) {
            // Once the manager counts MAX_FOLLOWED followed departments, only a toast is shown and
            // no request is sent.
            if (manager.getFocusDepartmentCount() < MAX_FOLLOWED) {
                manager.followDepartment(department, 2);
                // State 1 matches neither branch of onClick, so taps are ignored until
                // updateState. A redraw meanwhile shows the spinner.
                department.state = 1;
                showPending(view);
            } else {
                Toast.makeText(context, R.string.hint_max_focus_departments, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Switches the row to the spinner at once, without a redraw; this relies on the progress bar
     * sharing the pane's parent.
     */
    private void showPending(View focusPane) {
        focusPane.setVisibility(View.INVISIBLE);
        ((View) focusPane.getParent()).findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }
}
