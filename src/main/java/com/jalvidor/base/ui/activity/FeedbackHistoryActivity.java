/*
 * Shows the current user's sent feedback in pages of 20, loaded by cursor rather than by page
 * number. loadRecords asks the user business manager for the page after lastId, and the answer
 * arrives in listener. The listener appends it to records, moves lastId to the last record's
 * user_feedback_id and refreshes the adapter, which shares that same list. The empty container
 * shows loading, no data or retry; its retry and the list's load-more both call loadRecords again
 * with the current cursor. The observer is added in onCreate before the first request and removed
 * in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的反馈: the feedbacks the user has sent (userfeedback/listFeedBackByCreateBy), 20 a page, each
 * with its reply once one has been given. Opened from a feedback notice.
 */
public class FeedbackHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private static final int PAGE_SIZE = 20;

    /**
     * Feedbacks loaded so far in order; the last one's id is the cursor for the next page.
     */
    private List<FeedbackEn> records = new ArrayList<>();
    private XListView listView;
    private FeedbackAdapter adapter;
    /**
     * Starts at 0 for the first page and moves only when a successful answer leaves records
     * non-empty.
     */
    private long lastId = 0;

    private EmptyEmbeddedContainer emptyContainer;

    private ActivityInfoListener listener = new ActivityInfoListener() {
        @Override
        public void onFeedbackList(boolean success, long pageId, List<FeedbackEn> feedbacks) {
            // A page asked for before the cursor moved on is not added twice.
            if (pageId != lastId) {
                return;
            }
            // Any answer for the current cursor first leaves the loading state; the branches below
            // may switch it to no data or retry.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success && feedbacks != null) {
                records.addAll(feedbacks);
                // The whole list is checked, not the page, so an empty later page keeps the
                // earlier records on screen.
                if (records.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    // For example, a page ending with id 57 makes the next request ask for records
                    // after 57, and from then on only an answer tagged 57 is accepted.
                    lastId = records.get(records.size() - 1).user_feedback_id;
                    adapter.notifyDataSetChanged();
                }
                // A page shorter than the page size marks the end.
                listView.onLoadComplete(feedbacks.size() < PAGE_SIZE);
            } else if (records.isEmpty()) {
                // A failure with nothing shown yet offers retry; a failure after earlier pages
                // keeps them and ends the load state without marking the end.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            } else {
                listView.onLoadComplete(false);
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);
        // Registered before the first request so that its answer cannot be missed.
        appRuntime.addObserver(listener);
        initViews();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private void initViews() {
        setTitle(R.string.feedback_history_title);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.feedback_history_no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                loadRecords();
            }
        });

        listView = (XListView) findViewById(R.id.lv_feedback);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        // The adapter is given the records list itself, so addAll in the listener plus
        // notifyDataSetChanged is all an update needs.
        adapter = new FeedbackAdapter(records);
        listView.setAdapter(adapter);
    }

    private void loadRecords() {
        ((UserBusinessManager) appRuntime.getManager(1)).loadFeedbacks(lastId, PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        loadRecords();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRefreshStart() {
    }

    /**
     * One feedback: what was sent and when, then the reply, or that none has come yet.
     */
    private class FeedbackAdapter extends BaseListAdapter<FeedbackEn> {

        FeedbackAdapter(List<FeedbackEn> data) {
            super(data);
        }

        @Override
        protected void bindItem(ViewHolder holder, FeedbackEn item, int position) {
            holder.getTextView(R.id.tv_content).setText(item.user_feedback_content);
            holder.getTextView(R.id.tv_time).setText(StringUtils.isEmpty(item.user_feedback_time) ? "" : item.user_feedback_time);
            // The state arrives as the text "true" once the feedback has been replied to.
            if ("true".equals(item.user_feedback_state)) {
                // The format string takes the replier's name, then the reply; a missing value
                // becomes an empty string rather than null.
                holder.getTextView(R.id.tv_reply).setText(getString(R.string.feedback_history_reply,
                        StringUtils.isEmpty(item.user_feedback_reply_man) ? "" : item.user_feedback_reply_man,
                        StringUtils.isEmpty(item.user_feedback_reply) ? "" : item.user_feedback_reply));
            } else {
                holder.getTextView(R.id.tv_reply).setText(R.string.feedback_history_no_reply);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.activity_feedback_history_item;
        }
    }
}
