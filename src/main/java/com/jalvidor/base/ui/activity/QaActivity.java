package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.NotifyMessage;
import com.jalvidor.base.common.entity.UploadResult;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.QaProblemAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.NewMsgStatus;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答主页
 */
public class QaActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private ArrayList<LGProblemEn> questions = new ArrayList<>();
    private QaProblemAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, QaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);
        setTitle(R.string.question_answer);
        setTitlebarDrawable(2, R.drawable.icon_message_normal_selector, 0);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View v) {
                QaMessageActivity.start(QaActivity.this);
                return true;
            }
        });
        titleLayout.setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        // Both listeners are registered here and removed in onDestroy; adding them elsewhere
        // without a matching removal would keep callbacks arriving on a destroyed activity.
        appRuntime.addObserver(messageListener);
        appRuntime.addObserver(questionListener);
        findViewById(R.id.qa_header_search).setOnClickListener(this);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.listview);
        // Load-more stays off until a load-more request fails with data already shown; refresh is
        // always available.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                // Retry continues from the last loaded question rather than restarting, since the
                // list may already hold items.
                setProgressVisible(false);
            }
        });
        adapter = new QaProblemAdapter(questions);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        View pushView = findViewById(R.id.bottom_push_issue);
        TextView push_btn = (TextView)pushView.findViewById(R.id.imgPush);
        push_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_push, 0, 0, 0);
        push_btn.setText(R.string.create_question);
        pushView.setOnClickListener(this);
        // The first load passes false, but with an empty list the computed start id is still 0, so
        // it behaves like a fresh load.
        setProgressVisible(false);
    }

    // Requests the question list; when not starting over, continues after the last loaded question
    private void setProgressVisible(boolean isFromStart) {
        int count = questions.size();
        // An id of 0 means start from the beginning; otherwise paging continues after the id of
        // the last loaded question, so list order must match server order.
        long id = isFromStart || count <= 0 ? 0 : questions.get(count - 1).id;
        ((ApiDataManager) appRuntime.getManager(3)).getQuestionList(id, isFromStart);
    }

    private void requestUnreadMessages() {
        ((UserBusinessManager) appRuntime.getManager(1)).checkNewAnnouncement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestUnreadMessages();
    }

    @Override
    public void onRefresh() {
        setProgressVisible(true);
    }

    @Override
    public void onLoadMore() {
        setProgressVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(messageListener);
        appRuntime.removeObserver(questionListener);
    }

    private ActivityInfoListener messageListener = new ActivityInfoListener() {
        @Override
        public void respNewMessageStatus(boolean isSuccess, NewMsgStatus data) {
            if (isSuccess) {
                // A null status, or one with neither flag set, shows the plain icon; either flag
                // alone shows the dot icon.
                if (data == null || (!data.to_answer_msg && !data.qa_msg)) {
                    setTitlebarDrawable(2, R.drawable.icon_message_normal_selector, 0);
                } else {
                    setTitlebarDrawable(2, R.drawable.icon_message_dot_selector, 0);
                }
            }
        }
    };

    private ApiResponseDispatcher questionListener = new ApiResponseDispatcher() {
        @Override
        public void respAddQuestion(boolean isSuccess, UploadResult res, LGProblemEn problem){
            if(isSuccess){
                if(problem != null){
                    // A newly added question triggers a reload from the start so it appears at the
                    // top, replacing whatever pages were loaded.
                    setProgressVisible(true);
                }
            }
        }

        @Override
        public void respQuestionList(boolean isSuccess, long errorCode, boolean isFromStart, List<LGProblemEn> problems) {
            int count = 0;
            if (isSuccess) {
                // Only a from-start response clears the list; page responses append, so duplicates
                // are possible if both arrive out of order.
                if (isFromStart) {
                    questions.clear();
                }
                if (problems != null) {
                    questions.addAll(problems);
                    count = problems.size();
                }
                if (questions.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                if (count == 0) {
                    // 数据为空
                    listView.onLoadComplete(true);
                } else {
                    // A page of 20 or more marks more data available; fewer, for example 12, ends
                    // paging.
                    listView.onLoadComplete(count >= 20 ? false : true );
                }
            } else {
                // An error code of 0 is treated as end of data, any other code as a load that may
                // be retried.
                if (errorCode == 0) {
                    listView.onLoadComplete(true);
                } else {
                    listView.onLoadComplete(false);
                }
                if (questions.size() == 0) {
                    // 没有数据, 且服务器加载数据失败
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    // 已经有数据,只是拉多加载更多失败
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // Load-more is turned on here so the user can retry the failed page by pulling
                    // up.
                    listView.setPullLoadEnable(true);
                }
            }
        }

        @Override
        public void respDeleteQuestion(boolean isSuccess, long questionId) {
            if (isSuccess) {
                for(int i = 0 ; i < questions.size(); i++){
                    LGProblemEn problem = questions.get(i);
                    if(problem.getId() == questionId){
                        // Removing inside the loop is only safe because of the break right after
                        // it.
                        questions.remove(problem);
                        break;
                    }
                }
                if(questions.size() == 0){
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void respAddAnswer(boolean isSuccess, LGAnswerEn answer, NotifyMessage data) {
            // Only answers with no attached notify message update the count here.
            if(isSuccess && data == null){
                if (answer != null) {
                    // 为问题对应更新一个回答
                    for (int i = 0; i < questions.size(); i++) {
                        LGProblemEn problem = questions.get(i);
                        if (problem.getId() == answer.getQuestion_id()) {
                            problem.answer_cnt++;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts are copied from the detail screen; the best answer only when that screen reports
        // a single real answer.
        if(resultCode == RESULT_OK && requestCode == QaDetailActivity.REQ_QADETAIL_FROM_QA){
            if(data == null){
                return;
            }
            LGProblemEn problem = data.getParcelableExtra(QaDetailActivity.PROBLEM_RETURN_KEY);
            boolean shouldRefreshAnswer = data.getBooleanExtra(QaDetailActivity.SHOULD_REFRESH_ANSWER_RETURN_KEY, false);
            if(problem != null){
                for (int i = 0; i < questions.size(); i++) {
                    LGProblemEn curProblem = questions.get(i);
                    if (curProblem.id == problem.id) {
                        curProblem.view_cnt = problem.view_cnt;
                        curProblem.answer_cnt = problem.answer_cnt;
                        // 判断是否需要处理最佳答案
                        if(shouldRefreshAnswer){
                            curProblem.best_answer = problem.best_answer;
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onRefreshStart() {
        listView.updateRefreshTime();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.qa_header_search:
            QuestionSearchActivity.start(this);
            break;
        case R.id.bottom_push_issue:
            QuestionCreateActivity.start(this);
            break;
        case R.id.title_rl:
            long currentTapTime = System.currentTimeMillis();
            // Two taps on the title within 500 ms scroll to the top, but only when scrolled past
            // the fifth row.
            if(currentTapTime - lastBackClickTime < DOUBLE_CLICK_INTERVAL){
                if(listView != null && listView.getFirstVisiblePosition() > 5){
                    listView.setSelection(0);
                }
            }
            // The time is stored on every tap, so a third quick tap counts as another double tap.
            lastBackClickTime = System.currentTimeMillis();
            break;
        }
    }
    
    private long lastBackClickTime = 0;
    
    private static final int DOUBLE_CLICK_INTERVAL = 500;
}
