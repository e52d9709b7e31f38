/*
 * Lists the user's tasks in pages, with pull-to-refresh and an empty-state container that switches
 * between loading, normal, no-data and retry views. Every resume refreshes from page 1; loadTasks
 * sends the request through ApiDataManager. The answer arrives in the listener registered on
 * appRuntime between onCreate and onDestroy, which fills the shared tasks list and advances
 * pageIndex. Tapping a task opens a training-class or micro-course detail screen, first showing an
 * expiry dialog for invalid, unclicked, unfinished tasks.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.holder.ValidStatusHolder;
import com.jalvidor.base.ui.holder.ValidTimeHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的任务
 */
public class MyTaskActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private TaskAdapter adapter;
    /**
     * Backing list for TaskAdapter, which holds this same instance, so changes here need only
     * notifyDataSetChanged.
     */
    private ArrayList<TaskEn> tasks = new ArrayList<TaskEn>();
    /**
     * Next page to request, starting at 1; the response handler advances it.
     */
    private int pageIndex = 1;
    /**
     * Set while a request is in flight and cleared at the start of every task-list response.
     */
    private boolean loading;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_my_task );
        setTitle( getString( R.string.text_my_task ) );
        appRuntime.addObserver( listener );
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads page 1 and so picks up changes made in the detail
        // screens; nothing happens if a load is already running.
        onRefresh();
    }

    protected void initViews() {
        pageIndex = 1;
        emptyContainer = (EmptyEmbeddedContainer) findViewById( R.id.empty_container );
        emptyContainer.setEmptyInterface( new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry asks again for the current pageIndex.
                loadTasks();
            }
        } );

        listView = (XListView) findViewById( R.id.listview );
        listView.setPullRefreshEnable( true );
        // Only pull-to-refresh is enabled on this list.
        listView.setPullLoadEnable( false );
        listView.setXListViewListener( this );
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions are one ahead of tasks indexes, so position 1 maps to the first
                // task.
                final TaskEn task = tasks.get(position - 1);
                // 判断任务过期
                if (task.valid_status.equals("invalid") && !task.valid_click && !task.is_finished) {
                    ConfirmDialog.show(activity, activity.getString(R.string.honey_hint), activity.getString(R.string.task_expire) + "！", activity.getString(R.string.okay), new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog, View v) {
                            // Confirming opens the task and then sends confirmPlanInvalid for its
                            // plan id.
                            openTaskDetail(task);
                            startPlan(task.plan_id);
                        }
                    });
                } else {
                    openTaskDetail(task);
                }
            }
        } );
        adapter = new TaskAdapter( tasks );
        listView.setAdapter( adapter );
        // Shows the loading view until the first response replaces it.
        emptyContainer.setType( EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING );
    }

    private void startPlan(long id) {
        ApiDataManager manager = (ApiDataManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        manager.confirmPlanInvalid(id);
    }

    /**
     * Only the two categories below open a screen; a null task or any other category does nothing.
     */
    private void openTaskDetail(TaskEn task) {
        if (task != null) {
            if ("trainingClass".equals(task.plan_category)) {
                TrainingCourseDetailActivity.start( this, task.plan_id + "" );
            } else if ("microCourse".equals(task.plan_category)) {
                TaskDetailActivity.launch( this, task.plan_id + "" );
            }
        }
    }

    private class TaskAdapter extends BaseListAdapter<TaskEn> {

        public TaskAdapter( List<TaskEn> data ) {
            super( data );
        }

        @Override
        protected void convert( ViewHolder holder, TaskEn data, int pos ) {
            holder.findTextView( R.id.task_name ).setText( data.plan_name );

            TextView reward1 = holder.findTextView( R.id.reward_1 );
            reward1.setText( formatReward( data.experience ) );
            reward1.append( " " + holder.getContext().getResources().getString( R.string.experience ) );

            TextView reward2 = holder.findTextView( R.id.reward_2 );
            reward2.setText( formatReward( data.gold ) );
            reward2.append( " " + holder.getContext().getResources().getString( R.string.text_gold ) );

            ValidStatusHolder vHolder = new ValidStatusHolder(holder.findView(R.id.layout_list_item));
            vHolder.updateValidStatus(getApplicationContext(), data, true);

            ValidTimeHolder holderTime = new ValidTimeHolder(holder.findView(R.id.layout_list_item));
            holderTime.bindValidTime(data);
        }

        /**
         * An empty or null reward shows as "0"; the span colours only this text, so the unit label
         * appended afterwards keeps the default colour.
         */
        private SpannableString formatReward( String reward ) {
            if ( TextUtils.isEmpty( reward ) ) {
                reward = "0";
            }
            SpannableString span = new SpannableString( reward );
            span.setSpan( new ForegroundColorSpan( 0xfffc8108 ), 0, reward.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            return span;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_my_task_adapter;
        }
    }

    private void loadTasks() {
        // A request already in flight will deliver the same page, so a second one is not sent.
        if ( loading ) {
            return;
        }
        loading = true;
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager( 3 );
        manager.getTaskList( pageIndex );
    }

    @Override
    public void onRefresh() {
        if ( loading ) {
            return;
        }
        // Resets to page 1 only when idle, so a refresh never changes the page number of a load
        // still running.
        pageIndex = 1;
        loadTasks();
    }

    @Override
    public void onLoadMore() {
        // Requests the page pageIndex already points to, since it was advanced after the last
        // filled response.
        loadTasks();
    }

    @Override
    public void onRefreshStart() {
        listView.stopLoadMoreState();
    }

    private ApiResponseDispatcher listener = new ApiResponseDispatcher() {

        @Override
        public void respGetTrainDetail( boolean succ, TrainingCourseEn courseEn, boolean isEnrolled, String msg ) {
            // An enrolment in a training course changes the task list, so the list is reloaded
            // from page 1.
            if ( isEnrolled ) {
                onRefresh();
            }
        }

        @Override
        public void respGetMyTaskList( boolean succ, ArrayList<TaskEn> listENs ) {
            // loading is cleared first so every branch below, failures included, allows the next
            // request.
            loading = false;
            if ( succ ) {
                if ( listENs != null ) {
                    emptyContainer.setType( EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL );
                    // Page 1 replaces the list and later pages append to it; for example two full
                    // pages of 20 leave 40 tasks and pageIndex at 3.
                    if ( pageIndex == 1 ) {
                        tasks.clear();
                    }
                    tasks.addAll( listENs );
                    adapter.notifyDataSetChanged();
                    // true is passed when fewer than 20 tasks arrived, as it is on failure.
                    listView.onLoadComplete( listENs.size() < 20 );

                    // pageIndex advances only while the list holds at least one task; an empty
                    // list shows the no-data view instead.
                    if ( tasks.isEmpty() ) {
                        emptyContainer.setType( EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA );
                    } else {
                        pageIndex++;
                    }

                } else {
                    // A success with a null list shows retry only when no rows are on screen.
                    if ( tasks.isEmpty() ) {
                        emptyContainer.setType( EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY );
                    }
                }
            } else {
                // A failure keeps any rows already shown and shows retry only for an empty list.
                if ( tasks.isEmpty() ) {
                    emptyContainer.setType( EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY );
                }
                listView.onLoadComplete( true );
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver( listener );
    }
}
