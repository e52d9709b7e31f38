/*
 * Shows a tutor's teaching tasks in an XListView, one page at a time, with pull-to-refresh and
 * load-more. Requests go out through the ApiDataManager, and results come back asynchronously to
 * an ApiResponseDispatcher. That dispatcher is registered as an observer in onCreateView and
 * removed in onDestroy. The page counter starts at 1 and is reset by refresh, and each successful
 * non-empty batch is appended and de-duplicated. The empty container switches between normal,
 * no-data and retry states, and its retry reloads the current page.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.LinkSpans;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MasterFragment extends BaseFragment implements XListView.IXListViewListener {
    public static final String TAG = MasterFragment.class.getName();

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private TaskAdapter adapter;
    /**
     * Shared with TaskAdapter as its backing list. removeDuplicates returns this same object, so
     * the reassignment in the dispatcher keeps the adapter pointing at the list it displays.
     */
    private ArrayList<TeachingTaskEn> teachingTasks = new ArrayList<>();
    /**
     * Page is 1-based; it is set to 1 in bindViews and onRefresh and goes up only after a
     * non-empty successful load.
     */
    private int page = 0;

    private ApiResponseDispatcher dispatcherListener = new ApiResponseDispatcher() {

        @Override
        public void respGetTrainDetail(boolean isSuccess, TrainingCourseEn en, boolean urlIsNull, String url) {
            if (urlIsNull) {
                onRefresh();
            }
        }

        @Override
        public void respGetTeachingTutorTaskList(boolean isSuccess, ArrayList<TeachingTaskEn> list) {
            if (isSuccess) {
                if (list != null) {
                    // 正常
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                    // Page 1 means a fresh load, so earlier rows are dropped before the new batch
                    // is appended.
                    if (page == 1) {
                        teachingTasks.clear();
                    }
                    teachingTasks.addAll(list);
                    // Rows that a later page returns again are removed, keeping the first copy in
                    // its original order.
                    teachingTasks = (ArrayList<TeachingTaskEn>) removeDuplicates(teachingTasks);
                    adapter.notifyDataSetChanged();
                    // A batch with fewer than 20 items is treated as the last one; for example, 13
                    // items passes true.
                    listView.onLoadComplete(list.size() < 20 ? true : false);
                    if (teachingTasks.isEmpty()) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // The page moves on after any successful batch while the list holds rows.
                        // For example, page 1 returning 20 tasks makes the next load-more ask for
                        // page 2.
                        page++;
                    }
                } else {
                    // A successful response with a null list leaves existing rows in place and
                    // shows retry only when nothing is loaded.
                    if (teachingTasks.isEmpty()) {
                        // 错误
                        emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (teachingTasks.isEmpty()) {
                    // 错误
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                }
                // A failed request ends the load with true, the same flag a short final page
                // gives.
                listView.onLoadComplete(true);
            }
        }
    };

    /**
     * Works in place. A LinkedHashSet drops duplicates by TeachingTaskEn's equals and hashCode
     * while keeping insertion order, and the list is then refilled from the set.
     */
    private List<TeachingTaskEn> removeDuplicates(List<TeachingTaskEn> listHasDuplicate) {
        Set<TeachingTaskEn> set = new LinkedHashSet<TeachingTaskEn>();
        set.addAll(listHasDuplicate);
        listHasDuplicate.clear();
        listHasDuplicate.addAll(set);
        return listHasDuplicate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_teacher_master, container, false);
        bindViews(rootView);
        // The observer is registered before the first request, so that request's response is
        // delivered to dispatcherListener.
        appRuntime.addObserver(dispatcherListener);
        requestTasks();
        return rootView;
    }

    private void bindViews(View rootView) {
        // Resetting the page here means a re-created view starts from page 1 again.
        page = 1;
        listView = (XListView) rootView.findViewById(R.id.lv_master_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        adapter = new TaskAdapter(teachingTasks);
        listView.setAdapter(adapter);

        // 空布局
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry asks for whatever page the counter holds, which is 1 if nothing has loaded
                // yet.
                requestTasks();
            }
        });
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.empty_task_tip));
    }

    private void requestTasks() {
        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        dataManager.getTeachingTutorTasks(page);
    }

    /**
     * No increment is needed here, because the dispatcher has already advanced page after the
     * previous successful batch.
     */
    private void loadNextPage() {
        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        dataManager.getTeachingTutorTasks(page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestTasks();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onRefreshStart() {
        // Called when a pull-to-refresh begins, to stamp the list's refresh time.
        listView.updateRefreshTime();
    }

    class TaskAdapter extends BaseListAdapter<TeachingTaskEn> implements View.OnClickListener, LinkSpans.LinkClickListener {

        public TaskAdapter(List<TeachingTaskEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.master_list_item;
        }

        @Override
        public void onClick(View v) {
            TeachingTaskEn tag;
            switch (v.getId()) {
                case R.id.ll_task_item:
                    tag = (TeachingTaskEn) v.getTag();
                    MasterTaskDetailActivity.start(MasterFragment.this.getContext(), tag.getUser_id() + "", tag.getPlan_id() + "", "tutor");
                    break;
                case R.id.tv_task_title:
                    tag = (TeachingTaskEn) v.getTag();
                    break;
                case R.id.tv_task_statue:
                    break;
            }
        }

        @Override
        protected void bindView(ViewHolder holder, TeachingTaskEn item, int position) {
            LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_task_item);
            layout.setOnClickListener(this);
            layout.setTag(item);

            TextView title = holder.getTextView(R.id.tv_task_title);
            title.setText(item.getName());
            TextView name = holder.getTextView(R.id.tv_user_name);
            name.setText(item.getUser_name());
            title.setOnClickListener(this);
            title.setTag(item);

            TextView status = holder.getTextView(R.id.tv_task_statue);
            // "passed" maps to completed and "failed" to failed. Any other status, null included,
            // shows as not completed.
            if ("passed".equals(item.getStatus())) {
                status.setText("已完成");
            } else if ("failed".equals(item.getStatus())) {
                status.setText("失败");
            } else {
                status.setText("未完成");
            }
            status.setOnClickListener(this);
            status.setTag(item);
        }

        @Override
        public void onLinkClick(String str) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreateView, so responses stop reaching
        // this fragment once it is destroyed.
        appRuntime.removeObserver(dispatcherListener);
    }
}
