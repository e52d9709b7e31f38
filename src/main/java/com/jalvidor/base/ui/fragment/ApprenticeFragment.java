/*
 * Shows a pull-to-refresh list of teaching tasks fetched page by page from ApiDataManager.
 * onCreateView registers taskListener with the app runtime and asks for page 1; every response
 * arrives in respGetTeachingLearnerTaskList, which replaces or appends rows, switches the empty
 * container between normal, no-data and retry, and reports the task total to the host. pageIndex
 * is the page the next load-more asks for: refresh resets it to 1 and each successful response
 * that leaves the list non-empty advances it. The observer stays registered until onDestroy.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.LinkSpans;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MasterTaskDetailActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;

import java.util.ArrayList;
import java.util.List;

public class ApprenticeFragment extends BaseFragment implements XListView.IXListViewListener {

    public static final String TAG = ApprenticeFragment.class.getName();

    private XListView listView;
    private TaskListAdapter adapter;
    private ArrayList<TeachingTaskEn> tasks = new ArrayList<>();
    private EmptyEmbeddedContainer emptyContainer;
    private int pageIndex = 1;
    /**
     * The host activity, cast in onAttach; the task count is pushed to it after most responses.
     */
    private TaskCountListener countListener;

    public interface TaskCountListener{
        public void onTaskCountChanged(int count);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG,"onAttach 1111");
        // The host must implement TaskCountListener, otherwise this cast throws ClassCastException
        // during attach.
        countListener = (TaskCountListener) getActivity();
    }

    @Override
    public void onResume() {
        Log.e(TAG,"onResume 1111");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.e(TAG,"onStart 1111");
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_teacher_master, container, false);
        initViews(baseView);
        // Registering before the first request means the page-1 response has a listener to land
        // in; onDestroy removes it.
        appRuntime.addObserver(taskListener);
        requestFirstPage();
        return baseView;
    }

    private void initViews(View view) {
        // Reset on each new view so the page-1 response replaces, rather than appends to, whatever
        // tasks already holds.
        pageIndex = 1;
        listView = (XListView) view.findViewById(R.id.lv_master_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        adapter = new TaskListAdapter(tasks);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                requestFirstPage();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.empty_task_tip));
    }

    private void requestFirstPage() {
        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        // Manager 3 is cast to ApiDataManager; the page number is passed explicitly, so this asks
        // for page 1 regardless of pageIndex.
        dataManager.getTeachingLearnerTaskList(1);
    }

    private void requestNextPage() {
        ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
        dataManager.getTeachingLearnerTaskList(pageIndex);
    }

    @Override
    public void onRefresh() {
        Log.e(TAG,"onRefresh 111");
        // Resetting first makes the response handler clear the list before adding page 1.
        pageIndex = 1;
        requestFirstPage();
    }

    @Override
    public void onLoadMore() {
        Log.e(TAG,"onLoadMore 111");
        requestNextPage();
    }

    @Override
    public void onRefreshStart() {
        // Ends any load-more state on the list as a pull refresh begins.
        listView.stopLoadMoreState();
    }

    private ApiResponseDispatcher taskListener = new ApiResponseDispatcher() {
        @Override
        public void respGetTeachingLearnerTaskList(boolean success, ArrayList<TeachingTaskEn> tasks) {
            if (success) {
                if (tasks != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Only a response while pageIndex is 1 replaces the list; later pages append.
                    // Example: page 1 returns 20 rows, pageIndex becomes 2, and the next load-more
                    // requests page 2 and appends it.
                    if (pageIndex == 1) {
                        ApprenticeFragment.this.tasks.clear();
                    }
                    ApprenticeFragment.this.tasks.addAll(tasks);
                    adapter.notifyDataSetChanged();
                    // fewer than a full page means there is nothing more to load
                    listView.onLoadComplete(tasks.size() < 20);

                    // An empty result on page 1 shows the no-data state and leaves pageIndex at 1;
                    // an empty later page keeps the existing rows and still advances pageIndex.
                    if (ApprenticeFragment.this.tasks.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        pageIndex++;
                    }
                    countListener.onTaskCountChanged(ApprenticeFragment.this.tasks.size());
                } else {
                    // A successful call with a null list only changes the screen when nothing is
                    // shown yet; existing rows stay and no count is sent.
                    if (ApprenticeFragment.this.tasks.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                        countListener.onTaskCountChanged(0);
                    }
                }
            } else {
                // Failure keeps existing rows and reports their count, or shows retry with a count
                // of 0 when there are none; onLoadComplete gets true, the same flag a short page
                // passes.
                if (ApprenticeFragment.this.tasks.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    countListener.onTaskCountChanged(0);
                } else {
                    countListener.onTaskCountChanged(ApprenticeFragment.this.tasks.size());
                }
                listView.onLoadComplete(true);
            }
        }

        @Override
        public void respGetTrainDetail(boolean success, TrainingCourseEn trainingCourseEn, boolean isSignUp, String key) {
            // Any train-detail response flagged as a sign-up triggers a full refresh from page 1,
            // whatever success says.
            if (isSignUp) {
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreateView so later responses no longer reach this
        // fragment.
        appRuntime.removeObserver(taskListener);
    }

    class TaskListAdapter extends BaseListAdapter<TeachingTaskEn> implements View.OnClickListener, LinkSpans.LinkClickListener {

        public TaskListAdapter(List<TeachingTaskEn> list) {
            super(list);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.master_list_item;
        }

        @Override
        protected void bindView(ViewHolder holder, TeachingTaskEn item, int position) {
            // Row, title and status each carry the item as tag and share this adapter as click
            // listener; onClick tells them apart by view id.
            LinearLayout layContent = (LinearLayout) holder.getView(R.id.ll_task_item);
            layContent.setOnClickListener(this);
            layContent.setTag(item);

            TextView tvTaskTitle = holder.getTextView(R.id.tv_task_title);
            tvTaskTitle.setText(item.getName());

            holder.getTextView(R.id.tv_user_name).setText(item.getUser_name());

            tvTaskTitle.setOnClickListener(this);
            tvTaskTitle.setTag(item);

            TextView tvTaskStatus = holder.getTextView(R.id.tv_task_statue);
            // Calling equals on the literal means a null status raises no exception; "passed" and
            // "failed" get their own labels and every other value, null included, falls to the
            // third.
            if ("passed".equals(item.getStatus())) {
                tvTaskStatus.setText("已完成");
            } else if ("failed".equals(item.getStatus())) {
                tvTaskStatus.setText("失败");
            } else {
                tvTaskStatus.setText("未完成");
            }
            tvTaskStatus.setOnClickListener(this);
            tvTaskStatus.setTag(item);

        }

        @Override
        public void onLinkClick(String message) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_task_item:
                    TeachingTaskEn teachingTaskEn = (TeachingTaskEn) v.getTag();
                    // Opens the task detail with the user id and plan id converted to strings and
                    // the fixed role "learner".
                    MasterTaskDetailActivity.start(getContext(), teachingTaskEn.getUser_id() + "", teachingTaskEn.getPlan_id() + "","learner");
                    break;
                case R.id.tv_task_title:
                    TeachingTaskEn teachingTaskEn2 = (TeachingTaskEn) v.getTag();

                    break;
            }
        }
    }
}
