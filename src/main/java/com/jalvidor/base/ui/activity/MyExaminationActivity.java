/*
 * Shows the user's exams in a paged list whose title bar doubles as a filter picker: tapping the
 * title toggles an overlay listing the filter labels, and picking one sets planType and reloads
 * page 1. loadExams only starts a request through ApiDataManager; the answer arrives in
 * examListener, registered on appRuntime from onCreate to onDestroy, which clears loading, fills
 * the shared exams list and records the answered page. Tapping an exam opens ExamDetailActivity,
 * after an expiry dialog for expired unfinished exams. onActivityResult copies status fields from
 * the detail screen's result back into the matching exam.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ExamAdapter;
import com.jalvidor.base.ui.adapter.FilterAdapter;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.lib.log.FLog;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Description: 我的考试
 */
public class MyExaminationActivity extends TitlebarActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {

    private XListView listView;
    private ExamAdapter adapter;
    /**
     * Index of the chosen filter entry; showFilter hands it to FilterAdapter to mark the current
     * choice, and a filter tap replaces it.
     */
    private int sortIndex;

    /**
     * Last page whose results were applied; respGetMyExamList writes it, and onLoadMore asks for
     * page + 1 without changing it first.
     */
    private int page = 0;
    /**
     * Plan filter sent with each request: 0, 1 or 2 taken from the filter position, with any other
     * position falling back to 0.
     */
    private int planType = 0;
    /**
     * True from loadExams until respGetMyExamList runs; while it is set, refresh, load-more and
     * filter changes send no request.
     */
    private boolean loading = false;
    private RelativeLayout filterLayout;
    private XListView filterListView;
    private FilterAdapter filterAdapter;

    /**
     * Exams shown so far, in page order; the adapter is given this same list, and onActivityResult
     * edits its items in place.
     */
    private ArrayList<MyExamEn> exams = new ArrayList<MyExamEn>();
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_examination);
        // The title starts as the filter label at sortIndex, with a down arrow that showFilter and
        // hideFilter swap to mirror the overlay state.
        setTitle(getResources().getStringArray(R.array.my_exam_filter)[sortIndex]);
        titleTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.my_exam_arrow_down,0);
        int dp10 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,getResources().getDisplayMetrics());
        titleTv.setCompoundDrawablePadding(dp10);
        titleTv.setOnClickListener(this);
        listView = (XListView)findViewById(R.id.list);
        // Hidden until the first response arrives; respGetMyExamList makes it visible on both
        // success and failure.
        listView.setVisibility(View.INVISIBLE);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        adapter = new ExamAdapter(this);
        listView.setAdapter(adapter);
        sortIndex = 0;
        page = 1;
        // The observer is registered before the first request so its response reaches
        // examListener.
        appRuntime.addObserver(examListener);
        loadExams(planType,page);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        appRuntime.removeObserver(examListener);
    }

    /**
     * Starts one request; the result comes back asynchronously through examListener, which clears
     * loading and dismisses the progress dialog.
     */
    private void loadExams(int planType,int page){
        loading = true;
        showProgress(getString(R.string.loading_data));
        ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
        apiDataManager.getMyExamList(page,planType);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.layoutChoiceOrFilter:
                hideFilter();
                break;
            case R.id.title:
                // The overlay is built lazily on the first title tap, so filterLayout exists
                // before its visibility is read.
                if(filterLayout == null){
                    initFilterView();
                }
                if(filterLayout.getVisibility() != View.VISIBLE){
                    showFilter();
                }else {
                    hideFilter();
                }
                break;
            default:
                break;
        }
    }

    private void initFilterView(){
        // Inflated without attaching, then added to rootView below the title bar with full-size
        // params, so it covers the list but not the title.
        filterLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.choice_or_filter_layout,(ViewGroup) contentView,false);
        filterLayout.setOnClickListener(this);
        filterListView = (XListView) filterLayout.findViewById(R.id.listChoiceOrFilter);
        filterListView.setPullRefreshEnable(false);
        filterListView.setPullLoadEnable(false);
        filterListView.setOnItemClickListener(this);
        filterAdapter = new FilterAdapter();
        filterListView.setAdapter(filterAdapter);
        // Starts invisible; on the first title tap onClick shows it right after creation.
        filterLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.title_rl);
        ((RelativeLayout)rootView).addView(filterLayout, params);
    }

    private void showFilter(){
        if(filterLayout.getVisibility() != View.VISIBLE){
            filterLayout.setVisibility(View.VISIBLE);
        }
        // The labels come from the same string array as the title, so an entry's position matches
        // the planType it selects.
        LinkedList<String> data = new LinkedList<String>();
        String[] arr = getResources().getStringArray(R.array.my_exam_filter);
        for (String anArr : arr) {
            data.add(anArr);
        }
        filterAdapter.setData(data, sortIndex);
        filterAdapter.notifyDataSetChanged();
        titleTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.my_exam_arrow_up,0);
    }

    private void hideFilter(){
        if(filterLayout.getVisibility() != View.INVISIBLE){
            filterLayout.setVisibility(View.INVISIBLE);
        }
        titleTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.my_exam_arrow_down,0);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Clicks from the exam list and from the filter overlay share this handler and are told
        // apart by their parent view.
        if (parent == listView) {
            Object tag = view.getTag();
            if (tag instanceof MyExamEn) {
                final MyExamEn exam = (MyExamEn) tag;
                // 考试已过期时先弹出提示框
                if (!exam.exam_unchecked && exam.valid_status.equals("invalid") && !exam.valid_click && !exam.is_finished) {
                    ConfirmDialog.show(activity, activity.getString(R.string.honey_hint), activity.getString(R.string.task_expire) + "！", activity.getString(R.string.okay), new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog, View v) {
                            // After the dialog is confirmed, the detail screen opens and
                            // confirmTaskInvalidWithType is sent with the plan id, the solution
                            // and quiz ids parsed as longs, and the type "quiz".
                            ExamDetailActivity.launch(MyExaminationActivity.this, exam.quiz_id, exam.name, exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());
                            ApiDataManager manager = (ApiDataManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                            manager.confirmTaskInvalidWithType(exam.getPlan().getId(), Long.valueOf(exam.solution_id), "quiz", Long.valueOf(exam.quiz_id));
                        }
                    });
                    // Returning here means an exam that is not unchecked, has status "invalid",
                    // has not been clicked before and is unfinished opens only from the dialog
                    // button.
                    return;
                }
                ExamDetailActivity.launch(this, exam.quiz_id, exam.name, exam.solution_id, exam.getPlan().getId(), exam.getPlan().getName());
            }
        } else if(parent == filterListView) {
            // A position stored on the row under R.id.tv_position takes precedence over the click
            // position; without it the raw position is used.
            Object tag = view.getTag(R.id.tv_position);
            if (tag instanceof Integer) {
                position = (Integer) tag;
            }
            sortIndex = position;
            FLog.d("MyExam", "onItemClick() posi=" + position);
            String choice = ((TextView) view.findViewById(R.id.sort_type_text)).getText().toString();
            titleTv.setText(choice);
            hideFilter();
            switch (position){
                case 0:
                    planType = 0;
                    break;
                case 1:
                    planType = 1;
                    break;
                case 2:
                    planType = 2;
                    break;
                default:
                    planType = 0;
                    break;
            }
            // While a load is in flight the new planType is kept but not requested; the next
            // refresh or load-more sends it.
            if (!loading){
                page = 1;
                loadExams(planType,page);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!loading){
            page = 1;
            loadExams(planType,page);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading){
            // Asks for the next page; page moves only when the response arrives, so further
            // load-more calls before then are stopped by the loading check.
            loadExams(planType,page + 1);
        }
    }

    @Override
    public void onRefreshStart() {
        listView.stopLoadMoreState();
    }

    /**
     * The page and planType parameters here are those of the answered request and shadow the
     * fields of the same name.
     */
    private ApiResponseDispatcher examListener = new ApiResponseDispatcher(){

        @Override
        public void respGetMyExamList(boolean success, int page, int planType, ArrayList<MyExamEn> datas){
            loading = false;
            dismissProgress();
            if(listView.getVisibility() != View.VISIBLE){
                listView.setVisibility(View.VISIBLE);
            }
            if(success && datas != null){
                if(datas.size() == 0){
                    // An empty page steps the stored page back by one but never below 1: a stored
                    // page of 3 becomes 2, a stored page of 1 stays 1.
                    MyExaminationActivity.this.page = Math.max(MyExaminationActivity.this.page -1,1);
                    if(page == 1){
                        adapter.clearData();
                        adapter.notifyDataSetChanged();
                    }
                    listView.onLoadComplete(true);
                    return;
                }else {
                    // The flag is true for a page with fewer than 20 items, as for an empty page
                    // and for a failure: 15 items gives true, 20 gives false.
                    listView.onLoadComplete(datas.size() < 20);
                }
                // Page 1 replaces the list and later pages append to it; the stored page then
                // becomes the answered page, so a load-more of page 3 leaves page at 3.
                if(page == 1){
                    exams.clear();
                }
                exams.addAll(datas);
                adapter.setData(exams);
                adapter.notifyDataSetChanged();
                MyExaminationActivity.this.page = page;
            }else{
                // On failure or a null list the screen is emptied and paging restarts from page 1.
                loading = false;
                if(listView.getVisibility() != View.VISIBLE){
                    listView.setVisibility(View.VISIBLE);
                }
                dismissProgress();
                listView.onLoadComplete(true);
                adapter.clearData();
                adapter.notifyDataSetChanged();
                MyExaminationActivity.this.page = 1;
            }
        }
    };

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveData(Bundle outState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects a result whose "list" extra holds at least one ExamDetailEn; only the first is
        // used.
        ArrayList<ExamDetailEn> list = data.getParcelableArrayListExtra("list");
        ExamDetailEn examDetail = list.get(0);
        String quiz_id = data.getStringExtra("quiz_id");
        long plan_id = data.getLongExtra("plan_id", 0);
        String solution_id = data.getStringExtra("solution_id");

        // The exam to update is the first one matching quiz id, plan id and solution id; a null
        // detail stops the search without changes.
        for (MyExamEn exam : exams) {
            if (exam.quiz_id.equals(quiz_id)
                    && exam.plan.getId() == plan_id
                    && exam.solution_id.equals(solution_id)) {
                if (examDetail == null)
                    break;
                exam.is_finished = examDetail.is_finished;
                exam.is_pass = examDetail.is_pass;
                exam.exam_unchecked = examDetail.exam_unchecked;
                exam.exam_unchecked = examDetail.exam_unchecked;
                exam.valid_status = examDetail.valid_status;
                exam.valid_time = examDetail.valid_time;
                exam.valid_click = examDetail.valid_click;

                exam.valid_time_start = examDetail.valid_time_start;
                exam.valid_time_end = examDetail.valid_time_end;

                // The adapter is given the same list again and redrawn so the changed status and
                // validity fields show.
                adapter.setData(exams);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
