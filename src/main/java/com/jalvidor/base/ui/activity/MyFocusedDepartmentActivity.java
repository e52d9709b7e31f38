/*
 * Shows the departments the user follows in a list built in code, with a header row that opens
 * AddFocusedDepartmentActivity. The list is requested from MomentManager in onCreate and answered
 * through a MomentResponseObserver registered on appRuntime until onDestroy. onResume also hands
 * the adapter whatever list the manager currently holds, so returning from the add screen shows
 * its state. Follow results update one row by position.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.ui.adapter.FocusedDepAdapter;

import java.util.List;

public class MyFocusedDepartmentActivity extends TitlebarActivity implements
    View.OnClickListener {

    private ListView listView;
    private FocusedDepAdapter adapter;
    private MomentManager momentManager;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, MyFocusedDepartmentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FocusedDepAdapter();

        listView = new ListView(this);
        listView.setDivider(null);
        setContentView(listView);
        setTitle(R.string.my_focused_dep);

        // Inflated against the list for layout params but not attached; it is added as a header
        // before setAdapter, which older platform versions require for headers to appear.
        RelativeLayout addFocusedDep = (RelativeLayout)getLayoutInflater().inflate(R.layout.add_focused_dep, listView, false);
        addFocusedDep.setOnClickListener(this);
        listView.addHeaderView(addFocusedDep);

        listView.setAdapter(adapter);
        appRuntime.addObserver(listener);

        momentManager = (MomentManager) appRuntime.getManager(2);
        momentManager.requestFocusDepartments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the list the manager already holds, with no network request; fresh data arrives
        // later through onFocusDepartments.
        List<Department> departments = momentManager.getFocusDepartments();
        adapter.setDepartments(departments);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();
        if (vId == R.id.addFocusedDep) {
            AddFocusedDepartmentActivity.start(this);
        }
    }

    private MomentResponseObserver listener = new MomentResponseObserver() {

        @Override
        public void onFocusDepartments(boolean succ, List<Department> listENs) {
            // A failed load leaves the current rows untouched.
            if (succ) {
                adapter.setDepartments(listENs);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFollowDepartment(boolean succ, Department departmentEn, int pos) {
            // Called for success and failure alike; the adapter gets the outcome together with the
            // department and its row position.
            adapter.updateState(succ, departmentEn, pos);
            adapter.notifyDataSetChanged();
        }
    };
}
