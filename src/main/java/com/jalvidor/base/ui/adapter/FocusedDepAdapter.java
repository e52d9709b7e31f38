/*
 * Lists departments with a follow or unfollow control on each row, or shows a single full-height
 * "no data" row while showEmpty is set. setDepartments refills the list and sets showEmpty from
 * whether the input was empty, and getView then builds either the empty row or a department row.
 * Clicking a row's focus pane reads that row's Department from the pane parent's tag. A followed
 * department (state 2) asks for confirmation before it is unfollowed; an unfollowed one (state 0)
 * is followed right away if fewer than 10 are followed. Both go through the MomentManager, and the
 * pane is swapped for a spinner. updateState records the outcome, and since the adapter never
 * calls notifyDataSetChanged itself, callers must.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;

import java.util.LinkedList;
import java.util.List;

public class FocusedDepAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The single backing list; getItem, getFocusView and updateState all index or scan it
     * directly.
     */
    List<Department> departments = new LinkedList<>();
    /**
     * Starts true, so a new adapter shows one "no data" row before any data arrives.
     */
    private boolean showEmpty = true;
    /**
     * Only one confirmation dialog is kept; confirmCancel dismisses any showing one before
     * creating the next.
     */
    private ConfirmDialog confirmDialog = null;

    @Override
    public int getCount() {
        // In empty mode the count is 1 whatever the list holds, and after clearDepartments it is 0
        // because showEmpty is false and the list is empty.
        return showEmpty ? 1 : departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return showEmpty ? getEmptyView(position, convertView, parent) : getFocusView(position, convertView, parent);
    }

    /**
     * No getViewTypeCount override exists, so empty rows and department rows are recycled
     * together. This check recognises an empty row: a RelativeLayout with exactly one child and an
     * empty_no_data view inside.
     */
    private boolean isEmptyView(View convertView) {
        if (convertView == null) {
            return false;
        }
        if (!(convertView instanceof RelativeLayout)) {
            return false;
        }
        RelativeLayout r = (RelativeLayout) convertView;
        if (r.getChildCount() != 1) {
            return false;
        }
        View child = r.findViewById(R.id.empty_no_data);
        if (child == null) {
            return false;
        }
        return true;
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled empty row is reused as is; anything else, including a department row, is
        // discarded and a fresh empty row is inflated.
        if (!isEmptyView(convertView)) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.empty_list_item, parent, false);
            TextView mTxtEmptyNoData = (TextView) v.findViewById(R.id.empty_no_data);
            mTxtEmptyNoData.setText(R.string.no_data);
            mTxtEmptyNoData.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
        }

        // The empty row is sized to the list's current height, so the hint fills the visible list;
        // for example, a parent 800 px tall yields an 800 px row.
        AbsListView.LayoutParams relLayoutParams;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            relLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()
            );
            v.setLayoutParams(relLayoutParams);
        } else {
            // Params of another class are replaced, because a ListView child needs
            // AbsListView.LayoutParams.
            if (!(lp instanceof AbsListView.LayoutParams)) {
                relLayoutParams = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()
                );
                v.setLayoutParams(relLayoutParams);
            } else {
                // Existing AbsListView params are updated in place instead of being replaced.
                relLayoutParams = (AbsListView.LayoutParams) lp;
                relLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                relLayoutParams.height = parent.getHeight();
            }
        }
        return v;
    }

    private View getFocusView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // An empty row can come back as convertView once data arrives, so it must be rejected here
        // as well as when it is null.
        if (view == null || isEmptyView(view)) {
            // The parent's context is cast to BaseActivity to get its inflater, so the list must
            // live in a BaseActivity.
            view = ((BaseActivity) parent.getContext()).getLayoutInflater().inflate(R.layout.focused_dep_item, parent, false);
        }

        Department mDepartment = departments.get(position);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        txtName.setText(mDepartment.name);

        RelativeLayout focusPane = (RelativeLayout) view.findViewById(R.id.relLayout);
        // The adapter itself handles the click and identifies the pane by its relLayout id.
        focusPane.setOnClickListener(FocusedDepAdapter.this);

        ImageView imgFocus = (ImageView) focusPane.findViewById(R.id.imgFocus);
        TextView txtFocus = (TextView) focusPane.findViewById(R.id.txtFocus);
        // The pane's parent must be the row root: the spinner is looked up there, and onClick
        // reads the Department from that parent's tag, which is set at the end of this method.
        View progressBarLayout = (View) focusPane.getParent();
        ProgressBar progressBar = (ProgressBar) progressBarLayout.findViewById(R.id.progress_bar);

        // 0: not focused, 2: focused, any other state: request pending
        switch (mDepartment.state) {
            case 0:
                imgFocus.setImageResource(R.drawable.focus_dep_add);
                txtFocus.setText(R.string.add_focus);
                txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_f));
                // Visibility is changed only when it differs, so binding the same state again
                // makes no redundant set calls.
                if (focusPane.getVisibility() != View.VISIBLE) {
                    focusPane.setVisibility(View.VISIBLE);
                }

                if (progressBar.getVisibility() != View.INVISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                imgFocus.setImageResource(R.drawable.focus_dep_remove);
                txtFocus.setText(R.string.remove_focus);
                txtFocus.setTextColor(parent.getContext().getResources().getColor(R.color.color_b));
                if (focusPane.getVisibility() != View.VISIBLE) {
                    focusPane.setVisibility(View.VISIBLE);
                }

                if (progressBar.getVisibility() != View.INVISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                if (focusPane.getVisibility() != View.INVISIBLE) {
                    focusPane.setVisibility(View.INVISIBLE);
                }

                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
        }

        // This tag is what onClick later finds as the pane parent's tag.
        view.setTag(mDepartment);
        return view;
    }

    /**
     * The input is copied into the adapter's own list; null or empty input switches to empty mode,
     * and non-empty input leaves it.
     */
    public void setDepartments(List<Department> departments) {
        this.departments.clear();
        if (departments != null && departments.size() != 0) {
            showEmpty = false;
            this.departments.addAll(departments);
        } else {
            showEmpty = true;
        }
    }

    /**
     * Unlike setDepartments(null), this leaves empty mode off, so the list shows no rows at all
     * instead of the hint.
     */
    public void clearDepartments() {
        this.departments.clear();
        showEmpty = false;
    }

    @Override
    public void onClick(final View view) {
        int viewId = view.getId();
        if (viewId == R.id.relLayout) {// add focus or remove focus
            // The manager is fetched from the app runtime by index 2 and cast to MomentManager;
            // the same lookup repeats in the dialog's confirm handler.
            ElnRuntime mAppRuntime = (ElnRuntime) BaseApplication.getInstance().getAppRuntime();
            MomentManager mMomentManager = (MomentManager) mAppRuntime.getManager(2);
            View parent = (View) view.getParent();
            Department mDepartment = (Department) parent.getTag();
            if (mDepartment.state == 2) {
                confirmCancel(view, mDepartment);
            } else if (mDepartment.state == 0) {
                // Following is capped: with 10 departments already followed, the tap only shows
                // the limit toast.
                if (mMomentManager.getFocusDepartmentCount() < 10) {
                    // The second argument is 2, the followed state used by the switch in
                    // getFocusView.
                    mMomentManager.followDepartment(mDepartment, 2);
                    // The spinner is shown and mDepartment.state is set to pending (1), so a
                    // rebind before updateState keeps the spinner.
                    mDepartment.state = 1;
                    showProgressBar(view);
                } else {
                    Toast.makeText(view.getContext(), R.string.hint_max_focus_departments,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Updates the on-screen views directly, hiding the tapped pane and showing its row's spinner
     * without waiting for a rebind.
     */
    private void showProgressBar(final View view) {
        if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
        View progressBarLayout = (View) view.getParent();
        ProgressBar progressBar = (ProgressBar) progressBarLayout.findViewById(R.id.progress_bar);
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void confirmCancel(final View view, final Department mDepartment) {
        // A dialog that is still showing is dismissed first, so repeated taps never stack dialogs.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        confirmDialog = null;
        confirmDialog = ConfirmDialog.create(
                view.getContext(),
                null,
                view.getContext().getString(R.string.cancel_focus_confirm),
                view.getContext().getString(R.string.okay),
                new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        ElnRuntime mAppRuntime = (ElnRuntime) BaseApplication.getInstance().getAppRuntime();
                        MomentManager mMomentManager = (MomentManager) mAppRuntime.getManager(2);
                        // Passes 0, the not-followed state, for the department captured when the
                        // dialog was created.
                        mMomentManager.followDepartment(mDepartment, 0);
                        showProgressBar(view);
                    }
                },
                view.getContext().getString(R.string.cancel),
                new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Matches by id. The state takes the new value on success and goes back to the old one on
     * failure; stateUI is reset either way. A department not in the list is appended instead,
     * and showEmpty is left unchanged.
     */
    public void updateState(boolean success, Department department, int state) {
        // Linear scan matching on id; the first match wins.
        for (Department mDepartment : departments) {
            if (mDepartment.id == department.id) {
                if (success) {
                    mDepartment.state = state;
                } else {
                    // Because the two settled states are 0 and 2, subtracting from 2 maps one to
                    // the other: a failed request for state 2 leaves 0, and a failed request for 0
                    // leaves 2.
                    mDepartment.state = 2 - state;
                }
                mDepartment.stateUI = -1;
                return;
            }
        }

        departments.add(department);
    }
}
