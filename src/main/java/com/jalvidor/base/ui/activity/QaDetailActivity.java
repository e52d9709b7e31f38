package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.NotifyMessage;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.BusEventEn;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.AnswerAdapter;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.lg.entity.AnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.CommentAddEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.ui.lg.ui.QaDetailHeadWidget;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.jalvidor.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QaDetailActivity extends TitlebarActivity implements View.OnClickListener,XListView.IXListViewListener{
    public static final String PROBLEM_KEY = "problemEn";
    public static final String PROBLEM_RETURN_KEY = "data_result";
    public static final String SHOULD_REFRESH_ANSWER_RETURN_KEY = "ShouldRereshAnswer";

    /**
     * Request code QaActivity checks in onActivityResult to read the returned problem.
     */
    public static final int REQ_QADETAIL_FROM_QA = 12345;

    private List<LGAnswerEn> answers;
    private boolean isAuthor = false;

    private XListView answerListView;
    private BaseAdapter answerAdapter;
    private QaDetailHeadWidget headWidget;

    private RelativeLayout inviteLayout;
    private RelativeLayout addAnswerLayout;

    private LayoutInflater inflater;
    private Activity activity;

    private LGProblemEn problem = new LGProblemEn();
    private long problemId = 0;
    private View layoutRoot;
    /**
     * Page numbers start at 1; onLoadMore asks for the page after the last one that loaded
     * successfully.
     */
    private int currentPage = 1;

    public static void start(Activity activity, LGProblemEn problem) {
        Intent intent = new Intent(activity, QaDetailActivity.class);
        intent.putExtra(PROBLEM_KEY, problem);
        activity.startActivityForResult(intent, REQ_QADETAIL_FROM_QA);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.qa_detail_layout);
        setTitle(R.string.qa_detail);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = this;
        initViews();
        handleIntent(getIntent());
        appRuntime.addObserver(dataListener);
        loadData();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        loadData();
    }
    
    void handleIntent(Intent intent){
        if (intent == null) {
            finish();
            return;
        }
        problem = intent.getParcelableExtra(PROBLEM_KEY);
        // A missing problem or one with id 0 closes the screen, since every request is keyed by
        // that id.
        if (problem == null || problem.getId() == 0) {
            finish();
            return;
        }
        problemId = problem.getId();
        bindProblem(problem);
        // Unreachable in practice: an id of 0 has already finished the activity above.
        if (problemId == 0) {
            FLog.d("QaDetailActivity", "issue id not be 0");
        }
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(dataListener);
        super.onDestroy();
    }

    private void initViews() {
        layoutRoot = findViewById(R.id.layout_root);
        // The root stays hidden until the first detail response carries a problem.
        layoutRoot.setVisibility(View.GONE);

        answerListView = (XListView) findViewById(R.id.module_lg_discuss_list_main_layout_myListView);
        answerListView.setPullEnable(true);
        // Load-more starts off; it is enabled only by a full page of answers.
        answerListView.onLoadComplete(true);
        answerListView.setXListViewListener(this);
        answers = new ArrayList<LGAnswerEn>();
        answerAdapter  = new AnswerAdapter(this, answers);
        View headView = inflater.inflate(R.layout.qa_detail_head_layout, null);
        answerListView.addHeaderView(headView);
        answerListView.setAdapter(answerAdapter);
        headWidget = (QaDetailHeadWidget) headView.findViewById(R.id.issue_head_layout);

        inviteLayout = (RelativeLayout) findViewById(R.id.layoutInviteAnswer);
        inviteLayout.setOnClickListener(this);
        addAnswerLayout = (RelativeLayout)findViewById(R.id.layoutAddAnswer);
        addAnswerLayout.setOnClickListener(this);
    }

    private void loadData() {
        showProgress(getString(R.string.data_loading));
        // Page 1 reloads both detail and answers; refresh uses the same path.
        loadAnswers(problemId,1);
    }

    private void bindProblem(LGProblemEn en) {
        if (en == null) {
            return;
        }
        problem = en;
        if (headWidget != null) {
            headWidget.bindProblem(problem);
        }

        UserInfo2 info = UserInfo2.getInstance(activity);
        String user_id = info.user_id;
        if (user_id != null) {
            // Ids are compared after trimming, so spaces around either id do not change the author
            // check.
            isAuthor = this.problem.getAuthorId().trim().equals(user_id.trim());
        }

        TextView addTitle = (TextView) addAnswerLayout.findViewById(R.id.tv_add_issue);
        ImageView img = (ImageView) addAnswerLayout.findViewById(R.id.imgAddAnswer);
        if (isAuthor) {
            addTitle.setText(R.string.question_replenish);
            addTitle.setTextColor(getResources().getColor(R.color.color_k));
            img.setImageResource(R.drawable.qa_question_replenish);
        } else {
            addTitle.setText(R.string.add_answer);
            addTitle.setTextColor(getResources().getColor(R.color.color_f));
            img.setImageResource(R.drawable.qa_add_answer);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutInviteAnswer:
                MobclickAgent.onEvent(this, "50009");
                InvitePersonActivity.start(activity,0,InvitePersonActivity.INVITE_TYPE_LG_INVITE,null,problem);
                break;
            case R.id.layoutAddAnswer:
                if(isAuthor){
                    // The author may add at most 3 appends; at 3 a hint is shown instead.
                    if(problem.getQuestionAppends().size() >= 3){
                        ToastUtil.showToast(activity, getString(R.string.hint_replenish_question));
                    }else{
                        AdditionalIssueActivity.start(activity,problemId);
                    }
                }else {
                    MobclickAgent.onEvent(this, "50008");
                    AddAnswerActivity.start(this, problem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadAnswers(problemId,1);
    }

    @Override
    public void onLoadMore() {
        // The detail is not re-requested when paging; only the next answer page is fetched.
        requestAnswers(problemId, currentPage + 1);
    }

    @Override
    public void onStartPullDown() {
       
    }

    private void requestDetail(long problemId){
        ((ApiDataManager) appRuntime.getManager(3)).getQuestion(problemId);
    }

    private void requestAnswers(long problemId,int page){
        ((ApiDataManager) appRuntime.getManager(3)).getAnswers(problemId, page);
    }

    private void loadAnswers(long problemId,int page) {

        /**
         * 请求详情
         */
        requestDetail(problemId);

        /**
         * 请求回答列表
         */ 
        requestAnswers(problemId,page);
    }

    private ApiResponseDispatcher dataListener = new ApiResponseDispatcher(){
        @Override
        public void respFollowQA(boolean isSuccess, long problemId) {
            headWidget.onFollowResult(isSuccess, problemId);
        }

        @Override
        public void respUnfollowQA(boolean isSuccess, long problemId) {
            headWidget.onUnfollowResult(isSuccess, problemId);
        }

        @Override
        public void respGetQaAnswerList(boolean isSuccess, long problemId, int page, ArrayList<LGAnswerEn> answerList) {
            dismissProgress();
            if (isSuccess) {
                // currentPage moves only on success, so a failed page is requested again on the
                // next load-more.
                currentPage = page;
                int count = 0;
                if (page == 1) {
                    answers.clear();
                }
                if (answerList != null && answerList.size() > 0 ) {
                    for (LGAnswerEn lgAnswerEn : answerList) {
                        // Answers already in the list, matched by pid, are skipped so overlapping
                        // pages do not show twice.
                        if(!containsAnswer(lgAnswerEn,answers)){
                            answers.add(lgAnswerEn);
                            count++;
                        }
                    }
                    // Fewer than 20 answers in a page ends paging, for example 7 answers means no
                    // more.
                    answerListView.onLoadComplete(answerList.size() < 20);
                }

                // An empty first page gets a placeholder answer tagged -1 so the adapter can show
                // an empty row.
                if (count == 0 && page == 1) {
                    // 没有更多数据
                    LGAnswerEn answer = new LGAnswerEn();
                    answer.setTag(-1);
                    answers.add(answer);
                    answerListView.onLoadComplete(true);
                }
            } else {
                // A failed later page leaves the list as it is; only a failed first page is
                // replaced by the placeholder.
                if (page == 1) {
                    answers.clear();
                    LGAnswerEn answer = new LGAnswerEn();
                    answer.setTag(-1);
                    answers.add(answer);
                    answerListView.onLoadComplete(true);
                }
            }
            answerAdapter.notifyDataSetChanged();
        }

        @Override
        public void respGetQaDetail(boolean isSuccess, long problemId, LGProblemEn problem, boolean isDeisable) {
            dismissProgress();
            if (problem != null) {
                if(layoutRoot.getVisibility() != View.VISIBLE){
                    layoutRoot.setVisibility(View.VISIBLE);
                }
                bindProblem(problem);
            } else {
                // When the question is flagged unavailable, the screen closes after 1000 ms.
                if (isDeisable) {
                    ThreadPool.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }
        }

        @Override
        public void respDeleteQuestion(boolean isSuccess, long questionId) {
            if (isSuccess && questionId == problem.getId()) {
                finish();
            }
        }

        @Override
        public void respReportQuestion(boolean isSuccess, long problemId) {
            headWidget.onReportResult(isSuccess, problemId);
        }

        @Override
        public void  respAddInvite(boolean isSuccess,int resultCode){
            if(isSuccess){
                requestDetail(problemId);
            }
        }

        @Override
        public void respQuestionAppend(boolean isSuccess, long pid, LGQuestionAddEn appendEn, ActionResult result) {
            if(isSuccess && appendEn != null){
                if (pid == problem.getId()) {
                    // 新增该问题的一个追问
                    problem.getQuestionAppends().add(appendEn);
                    bindProblem(problem);
                }
            }
        }


        @Override
        public void  respAddAnswer(boolean isSuccess, LGAnswerEn answer, NotifyMessage message){
            if(answer!=null){
                // The -1 placeholder is dropped before the first real answer is added at the top.
                if (answers.size() == 1 && answers.get(0).getTag() == -1) {
                    answers.clear();
                }
                answers.add(0, answer);
                headWidget.addPostCount();
                answerAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void respPostQaCommentAdd(boolean isSuccess, CommentAddEn commentAdd, ActionResult result) {
            if(isSuccess && commentAdd != null){
                for (int i = 0; i < answers.size(); i++) {
                    LGAnswerEn answerEn = answers.get(i);
                    if (answerEn.getPid() == commentAdd.getQa_answer_id()) {
                        AnswerCommentEn comment = answerEn.getComment();
                        if(comment == null){
                            comment = new AnswerCommentEn();
                        }
                        int count = comment.getTotal_count();
                        comment.setTotal_count(count+1);
                        List<LGCommentEn> commentList = comment.getCommentList();
                        if(commentList == null){
                            commentList = new ArrayList<LGCommentEn>();
                        }
                        // A comment is appended locally only when the loaded list already holds at
                        // least the previous total, keeping the list a prefix of the server's.
                        if(count - commentList.size() <= 0){
                            UserInfo2 user = UserInfo2.getInstance(QaDetailActivity.this);
                            LGCommentEn commentEn = new LGCommentEn();
                            commentEn.answer_id = commentAdd.getQa_answer_id();
                            commentEn.content = commentAdd.getContent();
                            commentEn.comment_author_name = user.getPersonName();
                            commentEn.comment_author_id = user.getPersonId();
                            commentEn.comment_id = commentAdd.getId();
                            if(commentAdd.getReply_comment_id() > 0){
                                commentEn.setReply_comment_id(commentAdd.getReply_comment_id());
                                commentEn.setReply_user_id(commentAdd.getReply_user_id());
                                commentEn.setReply_user_name(commentAdd.getComment_name());
                            }
                            commentList.add(commentEn);
                            comment.setComment_overview(commentList);
                            answerEn.setComment(comment);
                        }
                        answerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respGetQaCommentList(boolean isSuccess, long answerId, List<LGCommentEn> comments) {
            if(isSuccess && comments != null){
                for (int i = 0; i < answers.size(); i++) {
                    LGAnswerEn answerEn = answers.get(i);
                    if (answerEn.getPid() == answerId) {
                        // Fetched comments are appended to the ones already shown for that answer.
                        answerEn.getComment().getCommentList().addAll(comments);
                        break;
                    }
                }
            }
            answerAdapter.notifyDataSetChanged();
        }

        @Override
        public void respGetQaAnswerDelete(boolean isSuccess, long pid, long problemId, int comment_count) {
            if(isSuccess){
                for (int i = 0; i < answers.size(); i++) {
                    LGAnswerEn answerEn = answers.get(i);
                    // Answers are matched against the third parameter, not pid; the list is
                    // refilled with the placeholder when it empties.
                    if (answerEn.getPid() == problemId) {
                        answers.remove(i);
                        if (answers.size() == 0) {
                            LGAnswerEn answer = new LGAnswerEn();
                            answer.setTag(-1);
                            answers.add(answer);
                        }

                        if (headWidget != null) {
                            problem.answer_cnt -= 1;
                            problem.comment_cnt -= comment_count;
                            headWidget.removePostCount();
                        }
                        break;
                    }
                }
            }
            answerAdapter.notifyDataSetChanged();
        }

        @Override
        public void respGetQaCommentDelete(boolean isSuccess, long pid, long problemId, long commentId) {
            if(isSuccess){
                for (int i = 0; i < answers.size(); i++) {
                    LGAnswerEn answerEn = answers.get(i);
                    if (answerEn.getPid() == problemId) {
                        AnswerCommentEn commentEn = answerEn.getComment();
                        // The total drops by one even if the comment is not in the loaded list.
                        commentEn.setTotal_count(commentEn.getTotal_count()-1);
                        List<LGCommentEn> comments = commentEn.getCommentList();
                        for (int j = 0,size = comments.size(); j < size; j++) {
                            LGCommentEn com = comments.get(j);
                            if (com.comment_id == commentId) {
                                comments.remove(j);
                                problem.comment_cnt -= 1;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            answerAdapter.notifyDataSetChanged();
        }
    };

    private boolean containsAnswer(LGAnswerEn answerEn,List<LGAnswerEn> answers){
           for (LGAnswerEn en : answers) {
               if(answerEn.getPid() == en.getPid()){
                   return true;
               }
           }
           return false;
    }

    private void finishWithResult() {
        if (problem != null) {
            // The view count is raised by one locally so the list shows the visit without
            // reloading.
            problem.view_cnt += 1;
            int count = answers.size();
            boolean shouldRefreshAnswer = true;
            if (count > 0) {
                LGAnswerEn answer = answers.get(0);
                // Only a single real answer is passed back as best answer, and the problem is also
                // posted as a bus event with code 2.
                if (!(answer.getTag() == -1) && count == 1) {
                    // 更新最佳答案
                    problem.best_answer = answer;
                    problem.hasOneAnswer = true;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BusEventEn<LGProblemEn>(2, problem));
                } else {
                    shouldRefreshAnswer = false;
                }
            } else {
                shouldRefreshAnswer = false;
            }
            Intent intent = new Intent();
            intent.putExtra(PROBLEM_RETURN_KEY, problem);
            intent.putExtra(SHOULD_REFRESH_ANSWER_RETURN_KEY, shouldRefreshAnswer);
            setResult(RESULT_OK,intent);
        }
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // The result must be set before the default back handling finishes the activity.
        finishWithResult();
        super.onBackPressed();
    }

    
}
