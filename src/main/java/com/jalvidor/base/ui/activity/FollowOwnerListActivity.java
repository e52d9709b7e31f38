/*
 * Shows a pull-to-refresh list of the questions followed by the user whose id comes in the start
 * intent. Loading is asynchronous: loadFirstPage and loadNextPage request a page from the data
 * manager, and the answer arrives in qaFollowListener. That listener merges the rows into the
 * shared questions list that the adapter renders, and switches the empty container between
 * loading, no-data, retry and normal. The listener is registered in onCreate before the first
 * request and removed in onDestroy. Tapping a row opens the question detail, and a result from
 * that screen patches the matching row's counts in place.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowOwnerListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    XListView listView;
    FollowOwnerAdapter adapter;
    EmptyEmbeddedContainer emptyContainer;
    /**
     * Rows loaded so far, in response order; the adapter is built on this list, and the response
     * handler clears it or appends to it before calling notifyDataSetChanged.
     */
    ArrayList<LGQuestionFollowEn> questions;
    String userId;

    /**
     * Both extras are read back in onCreate under the same keys: the id drives every request and
     * the name becomes the title.
     */
    public static void start(Context ctx, String userId,String userName) {
        Intent i = new Intent();
        i.setClass(ctx, FollowOwnerListActivity.class);
        i.putExtra("INTENT_EXTRA_USERID", userId);
        i.putExtra("EXTRA_INTENT_UNAME",userName);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_owner_ask_list);
        // Registered before initViews, so the listener is in place before initViews sends the
        // first request.
        appRuntime.addObserver(qaFollowListener);
        userId = getIntent().getStringExtra("INTENT_EXTRA_USERID");
        setTitle(getIntent().getStringExtra("EXTRA_INTENT_UNAME"));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate so callbacks stop reaching this finished activity.
        appRuntime.removeObserver(qaFollowListener);
    }

    void initViews() {
        listView = (XListView) findViewById(R.id.subject_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry in the empty view simply repeats the first-page request.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        initList();
    }

    void initList() {
        questions = new ArrayList<LGQuestionFollowEn>();
        adapter = new FollowOwnerAdapter(questions);
        // Pull-up loading is off and pull-down refresh is on; this activity receives the list's
        // callbacks through the listener set below.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        loadFirstPage();
    }

    /**
     * The first page is requested with 0, and the response handler treats privous_id 0 as a reload
     * that replaces the list.
     */
    private void loadFirstPage() {
        // The loading view shows only when nothing is on screen yet; a refresh over existing rows
        // keeps them visible until the response arrives.
        if (questions.size() == 0) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((ApiDataManager) appRuntime.getManager(3)).listQuestionsFollowed(userId, 0);
    }

    /**
     * A later page passes the id of the last loaded row as the cursor so its rows are appended,
     * which is why nothing is requested while the list is empty.
     */
    private void loadNextPage() {
        if (questions.size() <= 0) {
            return;
        }
        ((ApiDataManager) appRuntime.getManager(3)).listQuestionsFollowed(userId,
                questions.get(questions.size() - 1).getId());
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
        // Ends the list's refreshing state as soon as it starts; the reload itself runs through
        // onRefresh.
        listView.stopRefreshing();
    }

    private class FollowOwnerAdapter extends BaseListAdapter<LGQuestionFollowEn> {

        public FollowOwnerAdapter(List<LGQuestionFollowEn> list) {
            super(list);
        }

        @Override
        protected void bindItem(ViewHolder holder, LGQuestionFollowEn item, int pos) {
            // The hot and top flags are set on the view before setText, and the same flags go to
            // the formatter, so the text is laid out with them already known.
            EllipsizingTextView content = (EllipsizingTextView) holder.getView(R.id.subject_content);
            content.setIsQaContent(true);
            content.setIsHot(item.isHot());
            content.setIsTop(item.isTop());
            content.setText(ContentFormatter.formatContent(content.getContext(), item.getContent(), true, item.isTop(),
                    item.isHot(),false));

            // The count string is parsed only to choose the plural form, while NumberUtils.format
            // produces the number that is shown.
            holder.getTextView(R.id.subject_answer).setText(
                    content.getContext().getResources()
                            .getQuantityString(R.plurals.answer_the_question, Integer.parseInt(item.getAnswerCnt()),
                                    NumberUtils.format(item.getAnswerCnt())));

            holder.getTextView(R.id.subject_follow).setText(
                    content.getContext()
                            .getResources()
                            .getQuantityString(R.plurals.follow_the_question, Integer.parseInt(item.getFollowCnt()),
                                    NumberUtils.format(item.getFollowCnt())));

            // One shared listener serves every row; the row carries its item as a tag under
            // R.id.layout_root, and the content view carries it under R.id.subject_content.
            holder.getRootView().setOnClickListener(itemClickListener);
            holder.getRootView().setTag(R.id.layout_root, item);
            content.setTag(R.id.subject_content, item);

        }

        @Override
        protected int getLayoutId() {
            return R.layout.lg_usersubject_item;
        }


        private View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the tag stored under the clicked view's own id, so the item is found only
                // when that id equals the key used in bindItem; otherwise the tag is null and the
                // click does nothing.
                LGQuestionFollowEn user = (LGQuestionFollowEn) view.getTag(view.getId());
                if (user != null) {

                    // Only the question id and content are copied into a new LGProblemEn for the
                    // detail screen.
                    LGProblemEn problemEn = new LGProblemEn();
                    problemEn.setId(user.getQuestionId());
                    problemEn.setContent(user.getContent());
                    QaDetailActivity.start(FollowOwnerListActivity.this, problemEn);
                }
            }
        };

        /**
         * Redraws the two count texts of an attached row view from dataList at pos without
         * rebinding the whole list. A null view, meaning the row is not on screen, is skipped. Any
         * exception, such as a non-numeric count, is logged and leaves the row unchanged.
         */
        public void refreshCounts(View view, int pos) {
            if (view != null) {
                try {
                    TextView text = (TextView) view.findViewById(R.id.subject_answer);
                    text.setText(view.getResources().getQuantityString(R.plurals.answer_the_question, Integer.parseInt(dataList.get(pos).getAnswerCnt()),
                            NumberUtils.format(dataList.get(pos).getAnswerCnt())));

                    text=(TextView) view.findViewById(R.id.subject_follow);
                    text.setText(view.getResources().getQuantityString(R.plurals.follow_the_question, Integer.parseInt(dataList.get(pos).getFollowCnt()),
                            NumberUtils.format(dataList.get(pos).getFollowCnt())));
                } catch (Exception e) {
                    FLog.e("FollowAdapter.java", "notifyDataSetChangedAt error:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying the REQ_QADETAIL_FROM_QA request code is handled.
        if (resultCode != Activity.RESULT_OK || requestCode != QaDetailActivity.REQ_QADETAIL_FROM_QA) {
            return;
        }
        if (data == null) {
            return;
        }
        LGProblemEn mlg = data.getParcelableExtra("data_result");
        if (mlg != null) {
            // Finds the first row with the returned question id and updates its view and answer
            // counts. It then maps list index i to child i + 1 - firstVisible; for example, with
            // firstVisible 3 the item at index 4 is child 2. getChildAt returns null outside the
            // attached children, and refreshCounts skips null.
            int firstVisible = listView.getFirstVisiblePosition();
            for (int i = 0; i < questions.size(); ++i) {
                LGQuestionFollowEn question = questions.get(i);
                if (question.getQuestionId()==mlg.id) {
                    question.setView_cnt(String.valueOf(mlg.view_cnt));
                    question.setAnswerCnt(String.valueOf(mlg.answer_cnt));
                    View child = listView.getChildAt(i + 1 - firstVisible);
                    adapter.refreshCounts(child, i);
                    break;
                }
            }
        }
    }

    private ApiResponseDispatcher qaFollowListener = new ApiResponseDispatcher() {
        @Override
        public void respGetPersonalQaFollow(boolean suc, String error_msg, long privous_id,
                ArrayList<LGQuestionFollowEn> follow_list) {
            // Every response ends the loading state first; the checks below may replace it with
            // no-data or retry.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (suc) {
                if (follow_list != null) {
                    // A privous_id of 0 marks the first page, so the list is replaced rather than
                    // appended to.
                    if (privous_id == 0) {
                        questions.clear();
                    }
                    questions.addAll(follow_list);
                    adapter.notifyDataSetChanged();
                    if (questions.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    // Passes true when the page had fewer than 20 rows: 12 rows gives true, and
                    // exactly 20 gives false.
                    listView.onLoadComplete(follow_list.size() < 20);
                } else {
                    // A success with a null list is handled like a failure: loading stops,
                    // existing rows stay, and the retry view appears only when nothing is listed.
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

}
