/*
 * Lists the user's favorites twenty at a time and opens a course when one is tapped. Every
 * onResume calls onRefresh, which resets to page 1, shows a progress dialog and requests that page
 * from the API manager; load-more raises page and requests the next one. favorListener receives
 * each page, closes the progress dialog, and either replaces the list for page 1 or appends to it,
 * then hands the whole list to the adapter. The page field, not the page index in the reply,
 * decides between replacing and appending.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MyCollectionAdapter;

import java.util.ArrayList;

public class MyCollectionActivity extends TitlebarActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView listView;
    private MyCollectionAdapter adapter;
    private int page;

    private ArrayList<MyCollectionEn> favorites = new ArrayList<MyCollectionEn>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_layout);

        setTitle(R.string.text_my_favorite2);

        listView = (XListView) findViewById(R.id.list);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        adapter = new MyCollectionAdapter(this);
        listView.setAdapter(adapter);
        page = 1;

        // Registered in onCreate, so it is in place before onResume sends the first request.
        appRuntime.addObserver(favorListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from the first page each time the screen comes back.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(favorListener);
    }

    private void requestFavorList(int mPageIndex) {
        showProgress(this.getString(R.string.loading_data));
        ApiDataManager mgr = (ApiDataManager) appRuntime.getManager(3);
        mgr.getMyFavorList(mPageIndex, 20);
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestFavorList(page);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; a failed load-more steps it back so the same page
        // is asked for again.
        page ++;
        requestFavorList(page);
    }

    private ApiResponseDispatcher favorListener = new ApiResponseDispatcher() {

        @Override
        public void respGetMyFavorList(boolean isSuccess, int pageIndex, ArrayList<MyCollectionEn> favors) {
            dismissProgress();
            if (isSuccess && favors != null && favors.size() != 0) {
                // Fewer than 20 items, the same size as the page requested, marks the last page and
                // turns load-more off.
                listView.onLoadComplete((favors.size() < 20) ? true : false);
                if (page == 1) {
                    favorites.clear();
                }
                favorites.addAll(favors);
                adapter.setData(favorites);
                adapter.notifyDataSetChanged();
            } else {
                // An empty or failed first page clears the list and turns load-more off.
                if (page == 1) {
                    listView.onLoadComplete(true);
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // For a later page, an empty success passes true and ends load-more, while a
                    // failure passes false; either way page steps back, so an empty page 3 leaves
                    // page at 2.
                    listView.onLoadComplete(isSuccess);
                    page--;
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 maps to adapter item 0; a null item is ignored.
        final MyCollectionEn item = adapter.getCollectionItem(position - 1);
        if (item == null)
            return;
        /* 课程 */
        if ("course".equals(item.type)) {
            // A course that is invalid, not yet confirmed by a click and not finished gets a
            // confirm dialog first. valid_status must be non-null here, and task_id must parse as
            // a long.
            if (item.valid_status.equals("invalid") && !item.valid_click && !item.is_finished) {
                ConfirmDialog.show(context, context.getString(R.string.honey_hint), context.getString(R.string.task_expire)
                        + "！", context.getString(R.string.okay), new ConfirmDialog.DialogClickListener() {

                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        // Confirming opens the course and reports the invalid task to the API
                        // manager with type course.
                        CourseDetailActivity.start(MyCollectionActivity.this, item.getPlan().getId(), Long.valueOf(item.task_id));
                        ((ApiDataManager) ElnApplication.getInstance().getAppRuntime().getManager(3))
                        .confirmTaskInvalidWithType(item.getPlan().getId(), 0L, "course", Long.valueOf(item.task_id));
                    }
                });
            } else {
                // All other course items open with their solution id.
                CourseDetailActivity.startWithSolution(this, item.getPlan().getId(), item.solution_id, Long.valueOf(item.task_id));
            }
        }
    }

    @Override
    public void onRefreshStart() {

    }
}
