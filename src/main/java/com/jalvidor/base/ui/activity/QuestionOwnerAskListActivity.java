/*
 * Shows a paged list of the questions asked by the user whose id arrives in the intent, with the
 * title taken from the second extra. loadFirstPage asks the data manager for questions from start
 * 0, and loadNextPage passes the last loaded question_id as the start. respGetPersonalQaAsk
 * replaces the list when start is 0 and appends otherwise, then sets the empty-state view and
 * tells the list whether fewer than 20 came back. Returning from a question's detail screen
 * updates that row's counts in place.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionOwnerAskListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    XListView listView;
    ArrayList<LGLastestSujectEn> questions;
    SubjectAdapter adapter;
    EmptyEmbeddedContainer emptyContainer;

    String userId;

    /**
     * userId selects whose questions are loaded; mUID becomes the screen title.
     */
    public static void start(Context context, String userId, String mUID) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionOwnerAskListActivity.class);
        intent.putExtra("INTENT_EXTRA_USERID", userId);
        intent.putExtra("EXTRA_INTENT_UNAME", mUID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_owner_ask_list);
        // The observer is registered before initViews starts the first load, so the first reply
        // cannot arrive before anyone is listening.
        appRuntime.addObserver(responseListener);
        userId = getIntent().getStringExtra("INTENT_EXTRA_USERID");
        setTitle(getIntent().getStringExtra("EXTRA_INTENT_UNAME"));
        initViews();
    }

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respGetPersonalQaAsk(boolean success, String errorMsg, long start, ArrayList<LGLastestSujectEn> datas) {
            // Reset to the normal state first; each branch below then switches to no-data or retry
            // as needed.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                if (datas != null) {
                    // A start of 0 means a first load or a refresh, so the old rows are dropped
                    // before the new ones are added.
                    if (start == 0) {
                        questions.clear();
                    }
                    questions.addAll(datas);
                    adapter.notifyDataSetChanged();
                    if (questions.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    // Passes true when fewer than 20 items came back: 7 items give true, 20 give
                    // false.
                    listView.onLoadComplete(datas.size() < 20);
                } else {
                    // A successful reply with a null list is handled the same way as a failure.
                    listView.onLoadComplete(false);
                    if (questions.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                listView.onLoadComplete(false);
                if (questions.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(responseListener);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.subject_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        initList();
    }

    private void initList() {
        questions = new ArrayList<>();
        adapter = new SubjectAdapter(questions);
        listView.setPullRefreshEnable(true);
        // Pull-to-refresh is on and pull-to-load is off. onLoadMore is still wired to
        // loadNextPage.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        loadFirstPage();
    }


    /**
     * The loading view only covers an empty list, so a pull-to-refresh keeps the existing rows on
     * screen.
     */
    private void loadFirstPage() {
        if (questions.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((ApiDataManager) appRuntime.getManager(3)).getQuestionsByAuthor(userId, 0);
    }


    /**
     * Pages use the last loaded question_id as the cursor. With no rows there is no cursor, so
     * nothing is requested.
     */
    private void loadNextPage() {
        if (questions.size() <= 0) {
            return;
        }
        ((ApiDataManager) appRuntime.getManager(3)).getQuestionsByAuthor(userId, questions.get(questions.size() - 1).question_id);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onRefreshStart() {
        listView.stopRefreshing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only an OK result from the detail request is used, and only if it holds a
            // "data_result" question.
            if (requestCode == QaDetailActivity.REQ_QADETAIL_FROM_QA) {
                if (data == null) {
                    return;
                }
                LGProblemEn question = data.getParcelableExtra("data_result");
                if (question != null) {
                    int visiblePosition = listView.getFirstVisiblePosition();
                    for (int i = 0; i < questions.size(); i++) {
                        LGLastestSujectEn subj = questions.get(i);
                        // The row is matched by id. Its view and answer counts are copied from the
                        // returned question, and the loop stops at the first match.
                        if (subj.question_id == question.id) {
                            subj.view_cnt = question.view_cnt;
                            subj.answer_cnt = question.answer_cnt;
                            // Converts the list index to a child index. For example, i = 5 with
                            // first visible 3 gives child 3. A row off screen gives null, which
                            // refreshCounts skips.
                            View view = listView.getChildAt(i + 1 - visiblePosition);
                            adapter.refreshCounts(view, i);
                            return;
                        }
                    }
                }
            }
        }
    }

    public class SubjectAdapter extends BaseListAdapter<LGLastestSujectEn> {

        public SubjectAdapter(List<LGLastestSujectEn> datas) {
            super(datas);
        }

        @Override
        protected void bindView(ViewHolder holder, LGLastestSujectEn data, int position) {
            // Content is formatted with the hot and top flags. The item is tagged on the row root
            // under R.id.layout_root for itemClickListener to read back.
            EllipsizingTextView ellipsizeContentTV = (EllipsizingTextView) holder.getView(R.id.subject_content);
            ellipsizeContentTV.setIsQaContent(true);
            ellipsizeContentTV.setIsHot(data.isHot());
            ellipsizeContentTV.setIsTop(data.isTop());
            ellipsizeContentTV.setText(ContentFormatter.format(ellipsizeContentTV.getContext(), data.getContent(), true, data.isTop(), data.isHot(), false));
            holder.getTextView(R.id.subject_answer).setText(ellipsizeContentTV.getContext().getResources().
                    getQuantityString(R.plurals.answer_the_question, data.answer_cnt, NumberUtils.format(data.answer_cnt)));
            holder.getTextView(R.id.subject_follow).setText(ellipsizeContentTV.getContext().getResources().
                    getQuantityString(R.plurals.follow_the_question, data.follow_cnt, NumberUtils.format(data.follow_cnt)));
            holder.getConvertView().setOnClickListener(itemClickListener);
            holder.getConvertView().setTag(R.id.layout_root, data);
            ellipsizeContentTV.setTag(R.id.subject_content, data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_usersubject_item;
        }

        /**
         * Rewrites only the answer and follow texts of a row already on screen, without rebinding
         * it. Errors are logged and the row is left as it was.
         */
        public void refreshCounts(View view, int position) {
            if (view != null) {
                try {
                    ((TextView) view.findViewById(R.id.subject_answer)).
                            setText(view.getResources().
                                    getQuantityString(R.plurals.answer_the_question,
                                            dataList.get(position).answer_cnt, NumberUtils.format(dataList.get(position).answer_cnt + "")));
                    ((TextView) view.findViewById(R.id.subject_follow)).
                            setText(view.getResources().
                                    getQuantityString(R.plurals.follow_the_question,
                                            dataList.get(position).follow_cnt, NumberUtils.format(dataList.get(position).follow_cnt + "")));

                } catch (Exception e) {
                    FLog.e("SubjectAdapter.java", "notifyDataSetChangedAt error:" + e.getMessage());
                }
            }

        }

        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the tag keyed by the clicked view's own id. This finds the item stored
                    // under R.id.layout_root when the row root has that id.
                    LGLastestSujectEn item = (LGLastestSujectEn) v.getTag(v.getId());
                    if (item != null) {
                        // Only the id and content are copied into the question handed to the
                        // detail screen.
                        LGProblemEn question = new LGProblemEn();
                        question.setId(item.question_id);
                        question.setContent(item.getContent());
                        QaDetailActivity.start(QuestionOwnerAskListActivity.this, question);

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

}
