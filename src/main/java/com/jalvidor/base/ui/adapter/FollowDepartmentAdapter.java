/*
 * Keeps one list whose first entry is always the all-departments item, with id 0. setDepartments
 * rebuilds the list around that item, and updateDepartment adds or removes one followed department
 * after a follow change. Item ids are department ids, so a click handler can treat id 0 as "all".
 * setDepartments does not notify the list, but updateDepartment does.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments whose posts the community list can be narrowed to: first the entry for all
 * departments (id 0), then the departments the user follows, one 50dp text row each.
 */
public class FollowDepartmentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * This single instance is re-added by setDepartments, so position 0 always holds the same
     * object.
     */
    private final Department allDepartments = new Department();
    private final List<Department> departments = new ArrayList<>();

    public FollowDepartmentAdapter(Context context) {
        this.context = context;
        allDepartments.id = 0;
        allDepartments.name = context.getString(R.string.text_community_microblog);
        departments.add(allDepartments);
    }

    /** Shows these followed departments after the all-departments entry. */
    public void setDepartments(List<Department> list) {
        departments.clear();
        // Added before the followed departments so that it stays at position 0.
        departments.add(allDepartments);
        if (list != null) {
            departments.addAll(list);
        }
    }

    /**
     * Applies a follow change: op 0 (unfollowed) removes the department, any other op adds it if
     * it is not listed yet.
     */
    public void updateDepartment(Department department, int op) {
        int index = -1;
        // The search starts at 1, so the all-departments entry is never matched or removed, even
        // for a department with id 0. For example, with [all, A(5), B(9)], updating id 9 with op 0
        // finds index 2 and leaves [all, A].
        for (int i = 1; i < departments.size(); i++) {
            if (departments.get(i).id == department.id) {
                index = i;
                break;
            }
        }
        if (op == 0) {
            // An index of -1 means the department is not listed, so an unfollow of an unknown
            // department changes nothing.
            if (index > 0) {
                departments.remove(index);
            }
        } else if (index < 0) {
            // Only a department not listed yet is appended, at the end, so a repeated follow does
            // not create a duplicate row.
            departments.add(department);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // For the first row this is 0, which marks the all-departments choice.
        return departments.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    context.getResources().getDisplayMetrics());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(context.getResources().getColor(R.color.color_a));
            row.setSingleLine(true);
        }
        // Set on every bind so that recycled rows show their current department.
        row.setText(departments.get(position).name);
        return row;
    }
}
