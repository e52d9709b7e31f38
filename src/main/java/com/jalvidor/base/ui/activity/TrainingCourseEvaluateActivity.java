/*
 * Shows a paged list of evaluations for one course, asking the data manager for twenty items per
 * page and receiving them later in a dispatcher callback registered as an observer on the app
 * runtime. Pull-to-refresh resets the page index to one, while load-more reuses the current index,
 * which the callback advances after each non-empty page. An evaluation the user has just written
 * can be passed in by the launcher and is kept at the top until the server's data holds the user's
 * own entry. The observer is added when the views are built and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.CourseEvaluateAdapter;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseEvaluateActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private CourseEvaluateAdapter adapter;
    /**
     * Backing list shared with the adapter; the callback changes it in place and then notifies, so
     * it must stay the same list instance.
     */
    private List<CourseEvaluateEn> evaluations = new ArrayList<CourseEvaluateEn>();
    private String courseId;
    /**
     * One-based page number sent with each request; onRefresh resets it and the callback raises it
     * only after a successful, non-empty result.
     */
    private int pageIndex = 1;
    /**
     * Locally built evaluation of the current user, or null once the server list already contains
     * the user's own entry.
     */
    private CourseEvaluateEn newEn;
    private boolean passStatus = false;

    public static void start(Context context, String courseId, boolean isPass, CourseEvaluateEn value) {
        if (!TextUtils.isEmpty(courseId)) {
            Intent intent = new Intent(context, TrainingCourseEvaluateActivity.class);
            intent.putExtra("courseId", courseId);
            intent.putExtra("passStatus", isPass);
            intent.putExtra("newEn", value);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_course_evaluate_list);
        setTitle(getString(R.string.title_training_evaluation));
        initViews();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        this.courseId = intent.getStringExtra("courseId");
        this.passStatus = intent.getBooleanExtra("passStatus",false);
        this.newEn = intent.getParcelableExtra("newEn");

    }

    private void initViews(){
        emptyContainer=(EmptyEmbeddedContainer)this.findViewById(R.id.empty_container);

        listView=(XListView)this.findViewById(R.id.listview);
        // The tip layout is made visible only when the user has not passed; otherwise it keeps its
        // layout-defined visibility.
        if(!passStatus){
            findViewById(R.id.layout_tip).setVisibility(View.VISIBLE);
        }
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter=new CourseEvaluateAdapter(evaluations);
        listView.setAdapter(adapter);

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        // Registered before the first request so the response reaches evaluateListener.
        appRuntime.addObserver(evaluateListener);
        loadEvaluations();
    }

    @Override
    public void onRefresh() {
        pageIndex=1;
        loadEvaluations();
    }

    @Override
    public void onLoadMore() {
        loadEvaluations();
    }

    @Override
    public void onRefreshStart() {
        listView.stopLoadMoreState();
    }

    private ApiResponseDispatcher evaluateListener=new ApiResponseDispatcher(){
        @Override
        public void respPostEvaluate(boolean result,ArrayList<CourseEvaluateEn>_evaluations){
            if(result){
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if(_evaluations!=null){
                    // Page one replaces the list contents; later pages append.
                    if(pageIndex==1){
                        evaluations.clear();
                    }
                    evaluations.addAll(_evaluations);

                    // Looks for an entry the server marks as the current user's. If there is none,
                    // the pinned entry is removed by equals and reinserted at index 0, so it stays
                    // first even after a refresh cleared and reloaded the list.
                    if(newEn != null) {
                        boolean result_eval = true;
                        for (CourseEvaluateEn courseEvaluateEn : evaluations) {
                            if (courseEvaluateEn.is_my_evaluation()) {
                                result_eval = false;
                                break;
                            }
                        }
                        if (result_eval) {
                            evaluations.remove(newEn);
                            evaluations.add(0,newEn);
                        }else{
                            //去重
                            evaluations.remove(newEn);
                            // Once the server returns the user's own evaluation, the local copy is
                            // dropped for good so later pages do not reinsert it.
                            newEn = null;
                        }
                    }

                    adapter.notifyDataSetChanged();
                    // A page shorter than the requested 20 counts as the last one; for example 13
                    // returned items ends load-more.
                    boolean needStopLoadAll = _evaluations == null || _evaluations.size() < 20;
                    listView.onLoadComplete(needStopLoadAll);
                    if(evaluations.isEmpty()){
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }else{
                        // Because the index advances only for a non-empty list, an empty first
                        // page keeps asking for page one.
                        pageIndex++;
                    }
                }else{
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }else{
                // On failure the loaded entries stay; the check uses the whole accumulated list,
                // and the retry view appears only when nothing has been loaded yet.
                boolean needStopLoadAll = evaluations == null || evaluations.size() < 20;
                listView.onLoadComplete(needStopLoadAll);
                if(evaluations.isEmpty()){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };
    @Override
    protected void onDestroy(){
        super.onDestroy();
        appRuntime.removeObserver(evaluateListener);
    }

    private void loadEvaluations(){
        // Manager slot 3 is cast to ApiDataManager; the request is for type "plan", the current
        // page and a page size of 20, with the reply arriving in respPostEvaluate.
        ApiDataManager manager=(ApiDataManager) appRuntime.getManager(3);
        manager.getEvaluationList(courseId,"plan", String.valueOf(pageIndex), String.valueOf(20));
    }
}
