/*
 * First screen of publishing a task. It loads the current user's apprentices, lets the user toggle
 * each one in a list and shows how many are picked. Next needs at least one pick; it writes the
 * picked user ids into the TrainingPlanPublishEn from the launching screen and hands that to
 * SueTaskActivity, which closes this screen after a successful publish. Responses arrive through
 * executorCallback, added in onCreate and removed in onDestroy; pull refresh and load more are
 * off, so onRefresh and onLoadMore do nothing.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TutorUserAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.base.ui.teacher.TutorUserItemEn;
import com.jalvidor.base.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布任务 - 选择执行任务的学徒列表
 */
public final class SueTaskExecutorActivity extends TitlebarActivity implements XListView.IXListViewListener  {
    private static final String TAG = SueTaskExecutorActivity.class.getSimpleName();

    private TextView nextButton;
    private SearchView searchView;
    private LinearLayout searchLayout;
    private XListView executorListView;
    private TutorUserAdapter executorAdapter;
    private ArrayList<TutorUserItemEn> executors = new ArrayList<TutorUserItemEn>();
    /**
     * Running count of rows with statue 1, kept by the item click handler rather than recounted
     * from the list.
     */
    private int selectedCount = 0;
    private EmptyEmbeddedContainer emptyContainer;
    private TextView selectedCountView;
    private TrainingPlanPublishEn planPublish;
    private ApiResponseDispatcher executorCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetTeachingApprenticeship(boolean isSuccess, TutorUserEn result) {
            Log.e(TAG, "respPostTeachContentList 111");
            // A success with a user list replaces executors and shows the no-data state if it is
            // empty. A success without a list, or a failure, shows retry only when nothing was
            // loaded before. A success with a null result changes nothing.
            if(isSuccess){
                if(null != result){
                    if(null != result.getUsers()){
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        executors.clear();
                        executors.addAll(result.getUsers());
                        executorAdapter.notifyDataSetChanged();
                        executorListView.onLoadComplete(true);
                        if(executors.isEmpty()){
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                    }else{
                        if(executors.isEmpty()){
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                        }
                    }
                    Log.e(TAG, "respPostTeachContentList isSuccess == true");
                }
            }else{
                Log.e(TAG, "respGetTeachingApprenticeship   failed");
                if(executors.isEmpty()){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                executorListView.onLoadComplete(true);
            }
        }
    };

    public static void launch(Context context, TrainingPlanPublishEn planPublish) {
        Intent intent = new Intent(context, SueTaskExecutorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("trainingPlanPublishEn", planPublish);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sue_task_executor);
        setTitle(getString(R.string.sue_task));
        appRuntime.addObserver(executorCallback);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle oldBundle = intent.getExtras();
            if (null != oldBundle) {
                oldBundle.setClassLoader(TrainingPlanPublishEn.class.getClassLoader());
                planPublish = oldBundle.getParcelable("trainingPlanPublishEn");
            }
        }

        // initViews comes first because initSearch writes to selectedCountView and the load
        // response uses the adapter and list view.
        initViews();
        initSearch();
        loadExecutors();
        bindListeners();
    }

    protected void initViews(){
        nextButton = (TextView) findViewById(R.id.tv_next_step);
        selectedCountView = (TextView) findViewById(R.id.tv_selected_course_executor);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        searchView = (SearchView) findViewById(R.id.ed_search);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setVisibility(View.GONE);
        executorListView = (XListView) findViewById(R.id.lv_list_executor);
        executorListView.setXListViewListener(this);
        executorListView.setPullRefreshEnable(false);
        executorListView.setPullLoadEnable(false);
        executorAdapter = new TutorUserAdapter(context, executors);
        executorListView.setAdapter(executorAdapter);
    }

    private void loadExecutors() {
        //get execute list
        ApiDataManager api = (ApiDataManager)appRuntime.getManager(3);
        // Apprentices are requested for the logged-in user id taken from UserInfo2.
        api.getApprenticeship(UserInfo2.getInstance(context).user_id);
    }

    private void initSearch(){
        searchView.setHintContent(getString(R.string.issue_task_search_tip));
        // Resets the selection count and its label; the search bar itself stays hidden, as
        // initViews left it.
        selectedCount = 0;
        updateSelectedCount();
    }

    private void updateSelectedCount(){
        // The count fills the selected_course_executor format string, so 3 picks show that text
        // with 3.
        String str = String.format(getString(R.string.selected_course_executor), selectedCount);
        selectedCountView.setText(str + "");
    }

    private void collectSelectedUsers(){
       List<Long> userIds = new ArrayList<>();
        for(int i =0; i < executors.size(); i++){
            TutorUserItemEn userItemEn = executors.get(i);
            // Only rows with statue 1 are sent; user ids are strings parsed to long, so a
            // non-numeric id throws NumberFormatException.
            if(userItemEn.getStatue() == 1){
                userIds.add(Long.parseLong(userItemEn.getUser_id()));
            }
        }
        planPublish.setUsers(userIds);
    }

    private void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is refused with a toast until at least one apprentice is picked.
                if(selectedCount < 1){
                    Toast.makeText(context, "请选择执行任务的学徒!", Toast.LENGTH_SHORT).show();
                    return;
                }
                collectSelectedUsers();

                SueTaskActivity.launch(context, planPublish);


            }
        });

        executorListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before the adapter is read, so a tap at
                // position 3 toggles executor 2.
                int pos = position - 1;
                TutorUserItemEn tutorEn = executorAdapter.getExecutor(pos);
                // Each tap flips the row's statue between 1 and 0 and moves selectedCount with it,
                // keeping the count in step with the flags set here.
                if(tutorEn.getStatue() == 1){
                    selectedCount--;
                    tutorEn.setStatue(0);
                }else{
                    tutorEn.setStatue(1);
                    selectedCount++;
                }
                updateSelectedCount();
                executorAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(executorCallback);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefreshStart() {
        // Stops the list's refresh indicator as soon as a refresh starts.
        executorListView.stopRefreshing();
    }
}
