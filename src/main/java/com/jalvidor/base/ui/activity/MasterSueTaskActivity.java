/*
 * Lists teaching content items fetched from the manager returned by appRuntime.getManager(3), lets
 * the user toggle items on and off, and passes the chosen ones to SueTaskExecutorActivity.
 * onCreate registers the response listener before it sends the request, and onDestroy removes the
 * listener. Each item's statue field holds its selection (1 means selected), and selectedCount
 * goes up or down on each toggle. When the next-step view is tapped, buildPublishPlan gathers the
 * selected items into publishPlan. lastRecordId is the paging cursor: its starting value of -1
 * marks the first page, whose response replaces the list.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TeachContentAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.SimpleTaskEn;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachContentItemEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:[选择要发布的学习任务]
 */
public final class MasterSueTaskActivity extends TitlebarActivity implements XListView.IXListViewListener{
    private static final String TAG = MasterSueTaskActivity.class.getSimpleName();
    private XListView listView;
    private TeachContentAdapter adapter;
    private ArrayList<TeachContentItemEn> items = new ArrayList<TeachContentItemEn>();
    private TextView nextStepView;
    private TextView selectedCourseView;
    private EditText searchEdit;
    private EmptyEmbeddedContainer emptyContainer;
    private int selectedCount = 0;
    /**
     * Paging cursor sent with each request. While it is -1, a response clears items before adding
     * to them. After a non-empty response it holds the server's last record id.
     */
    private long lastRecordId = -1;
    private boolean isLoading = false;
    /**
     * Created by buildPublishPlan on first use and then reused; its task list is replaced on every
     * next-step tap.
     */
    private TrainingPlanPublishEn publishPlan;

    public static void start(Context context) {
        Intent intent = new Intent(context, MasterSueTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_sue_task);
        setTitle(getString(R.string.sue_task));
        // The observer is registered before requestData so the response callback is already in
        // place when the reply arrives.
        appRuntime.addObserver(contentListener);
        initViews();
        requestData();
        // This runs after initViews because updateSelectedCount writes to selectedCourseView,
        // which is only looked up there.
        resetSelection();
        bindListeners();
    }

    protected void initViews() {
        // Resetting the cursor makes the first request ask for the first page, so its response
        // replaces items.
        lastRecordId = -1;
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        selectedCourseView = (TextView) findViewById(R.id.tv_selected_course);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container_sue_tasK);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        searchEdit = (EditText) findViewById(R.id.ed_search);
        searchEdit.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.lv_list_course);
        listView.setXListViewListener(this);
        //下拉刷新跟上拉加载更多都不可用
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // The adapter wraps this same items list, so changing items and then calling
        // notifyDataSetChanged updates the rows.
        adapter = new TeachContentAdapter(mContext,items);
        listView.setAdapter(adapter);
    }


    private void resetSelection() {
        selectedCount = 0;
        updateSelectedCount();
    }

    private ApiResponseDispatcher contentListener = new ApiResponseDispatcher() {
        @Override
        public void respPostTeachContentList(boolean isSuccess, TeachContentEn contentEn) {
            if (isSuccess) {
                if (contentEn != null) {
                    if (contentEn.getItems() != null) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        if (lastRecordId == -1) {
                            items.clear();
                        }
                        items.addAll(contentEn.getItems());
                        adapter.notifyDataSetChanged();
                        listView.onLoadComplete(true);
                        if (items.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }else {
                            // The cursor advances only when the list is non-empty, so an empty
                            // first page leaves it at -1.
                            lastRecordId = contentEn.getLast_record_id();
                        }
                    }else {
                        if (items.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                        }
                    }
                }
            }else {
                 if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.onLoadComplete(true);
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(contentListener);
    }

    @Override
    public void onLoadMore() {
        // Nothing more is requested here; the call only ends the list's load-more state.
        listView.stopLoadMoreState();
    }

    @Override
    public void onRefresh() {}

    private void requestData() {
        ApiDataManager masterApiDataManager = (ApiDataManager) appRuntime.getManager(3);
        // Asks for up to 20 records starting after the current cursor.
        masterApiDataManager.getTeachContents(lastRecordId,20);
    }

    private void updateSelectedCount() {
        // The selected_course string takes the count as its format argument.
        String format = String.format(getString(R.string.selected_course), selectedCount);
        selectedCourseView.setText(""+format);
    }


    /**
     * Walks every item and copies the task id and type of each item with statue 1. For example,
     * items A(1), B(0), C(1) give tasks [A, C] in list order.
     */
    private void buildPublishPlan() {
        if (publishPlan == null) {
            publishPlan = new TrainingPlanPublishEn();
        }
        List<SimpleTaskEn> echelon = new ArrayList<SimpleTaskEn>();
        for (int i = 0; i < items.size(); i++) {
            TeachContentItemEn item = items.get(i);
            if (item.getStatue() == 1) {
                SimpleTaskEn simpleTaskEn = new SimpleTaskEn();
                simpleTaskEn.setTask_id(item.getTask_id());
                simpleTaskEn.setTask_type(item.getType());
                echelon.add(simpleTaskEn);
            }
        }
        publishPlan.setTasks(echelon);
    }

    private void bindListeners() {
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard checks the running selectedCount rather than scanning the items.
                if (selectedCount < 1) {
                    Toast.makeText(mContext, "请选择要发布的任务!", Toast.LENGTH_SHORT).show();
                    return;
                }
                buildPublishPlan();//构建要发布的任务
                SueTaskExecutorActivity.launch(mContext,publishPlan);

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position is shifted down by one before the lookup, so position 1 maps
                // to the first adapter item.
                TeachContentItemEn contentEn = adapter.getContentItem(i - 1);
                // A statue of 1 becomes 0 and lowers the count; any other value becomes 1 and
                // raises it.
                if (contentEn.getStatue() == 1) {//取消之前选择项目
                    selectedCount--;
                    contentEn.setStatue(0);
                }else {//选择当前一项
                    contentEn.setStatue(1);
                    selectedCount++;
                }
                updateSelectedCount();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefreshStart() {

    }

}
