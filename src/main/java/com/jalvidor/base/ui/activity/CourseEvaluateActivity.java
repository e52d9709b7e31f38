/*
 * Shows a course's evaluations in pages of 20, requested through ApiDataManager.getEvaluationList,
 * with each page handled by the respPostEvaluate callback of the registered dispatcher. The page
 * field ties the steps together: refresh sets it to 1, load-more increments it, retry reuses it,
 * and showEvaluates replaces the list on page 1 and appends to it on later pages. A self
 * evaluation passed in the intent is put at the top of the list by the first successful response,
 * unless that list already holds an entry flagged as mine, and is then discarded. A result with
 * request code 0 and RESULT_OK clears the list and reloads from page 1.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.course.adapter.CourseEvaluateAdapter;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 1、若“我”之前就已经评论，则评论列表中会显示“我”的评论，否则评论列表中不会显示“我”的评论
 * 2、来自消息或者其他接口请求的评论，由bundle参数ADD_SELF_EVALUATE_KEY控制，
 *      若ADD_SELF_EVALUATE_KEY不存在或者为null，则评论列表显示之前的评论，否则会将ADD_SELF_EVALUATE_KEY对应的value值作为“我”的评论显示在列表的前面
 *
 */

public class CourseEvaluateActivity extends TitlebarActivity{

    private long courseId;
    private CourseEvaluateEn selfEvaluate = null;
    private List<CourseEvaluateEn> evaluates = new ArrayList<>();
    private CourseEvaluateAdapter adapter;
    private int page = 1;

    private static String COURSE_ID_KEY = "course_id";
    private static String ADD_SELF_EVALUATE_KEY = "add_self_evaluate";

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer = null;

    public static void start(Context context, String courseId, CourseEvaluateEn selfEvaluate) {
        if (context != null) {
            Intent intent = new Intent(context, CourseEvaluateActivity.class);
            intent.putExtra(COURSE_ID_KEY, courseId);
            intent.putExtra(ADD_SELF_EVALUATE_KEY, selfEvaluate);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_evaluate_main_layout);
        setTitle(getString(R.string.show_comment));

        Bundle args = getIntent().getExtras();
        // The bundle needs an app class loader to unmarshal the custom Parcelable stored under
        // ADD_SELF_EVALUATE_KEY.
        args.setClassLoader(CourseInfoEn.class.getClassLoader());
        String id = args.getString(COURSE_ID_KEY);
        // A missing or empty id becomes 0; a non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        courseId = TextUtils.isEmpty(id) ? 0 :Long.parseLong(id);
        selfEvaluate = args.getParcelable(ADD_SELF_EVALUATE_KEY);
        initViews();
        page = 1;
        // The dispatcher is registered before the first request so its response is not missed.
        appRuntime.addObserver(listener);
        loadPage(page);
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry asks again for whatever page last failed instead of starting over.
                loadPage(page);
            }
        });

        listView = (XListView) findViewById(R.id.lv_course_evaluate_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // The page counter moves forward before the request, so the callback sees the new
                // page number when choosing between replace and append.
                page++;
                loadPage(page);
            }

            @Override
            public void onRefresh() {
                page = 1;
                loadPage(page);
            }

            @Override
            public void onRefreshStart() {

            }
        });
        listView.setVisibility(View.GONE);
        adapter = new CourseEvaluateAdapter(this, evaluates);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        // A loading state that keeps the list view shown behind it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
    }

    private void loadPage(int page) {
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        // Course id, page number and page size are sent as strings; 20 must match the short-page
        // test in showEvaluates.
        apiDataManager.getEvaluationList(String.valueOf(courseId), "course", String.valueOf(page), String.valueOf(20));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The list is emptied and shown empty before page 1 is requested again.
            evaluates.clear();
            adapter.setEvaluations(evaluates);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
            page = 1;
            loadPage(page);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private ApiResponseDispatcher listener = new ApiResponseDispatcher() {
        @Override
        public void respPostEvaluate(final boolean success, final ArrayList<CourseEvaluateEn> entries) {
            if(success) {
                showEvaluates(entries);
            } else {
                // A failed first page offers retry; a failed later page keeps the loaded rows and
                // stops paging.
                if (page == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    listView.onLoadComplete(true);
                }
            }
        }
    };

    /**
     * Example: page 1 with 20 entries replaces the list and calls onLoadComplete(false); page 2
     * with 5 entries appends them and calls onLoadComplete(true), since 5 is under the page size.
     */
    private void showEvaluates(ArrayList<CourseEvaluateEn> entries) {
        if (entries != null && !entries.isEmpty()) {
            if (page == 1) {
                // evaluates now refers to the response list itself, so later pages are appended
                // into it before it is passed to the adapter.
                evaluates = entries;
                listView.setVisibility(View.VISIBLE);
                insertSelfEvaluate();
                showContentLayout();
            }else {
                evaluates.addAll(entries);
            }
            if (entries.size() < 20) {
                listView.onLoadComplete(true);
            } else {
                listView.onLoadComplete(false);
            }
            adapter.setEvaluations(evaluates);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }else {
            // An empty response still shows the self evaluation when one was inserted.
            if (insertSelfEvaluate()) {
                adapter.setEvaluations(evaluates);
                listView.onLoadComplete(true);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                return;
            }

            listView.onLoadComplete(true);
            // An empty first page shows no-data; an empty later page only ends paging.
            if (page == 1) {
                listView.setVisibility(View.GONE);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }
    }

    /**
     * Returns true only when the self evaluation was actually inserted; selfEvaluate is cleared
     * either way so it is considered once.
     */
    private boolean insertSelfEvaluate() {
        if (selfEvaluate != null) {
            boolean insert = true;
            Iterator<CourseEvaluateEn> iterator = evaluates.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().is_my_evaluation()) {
                    insert = false;
                    break;
                }
            }
            if (insert) {
                evaluates.add(0, selfEvaluate);
            }

            selfEvaluate = null;
            return insert;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the dispatcher stops callbacks from reaching views of a destroyed screen.
        appRuntime.removeObserver(listener);
    }

}
