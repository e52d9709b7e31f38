/*
 * Lists the people invited to answer one question, loaded by cursor in pages of 20; tapping a
 * person opens their home page. requestInvitees stores the cursor in lastItemId and asks the API
 * data manager for the page. onInviteesLoaded, reached through inviteeListener, uses that cursor
 * to choose between replacing and appending, then updates the title with the invited count and
 * sets the empty state. Pull to refresh and retry start again from cursor 0, while load more
 * continues from the last invitee's id. The observer is added in onCreate and removed in
 * onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn.LGInviteeItemEn;

import java.util.ArrayList;
import java.util.List;

/**
 * 被邀请人列表: the people invited to answer a question, 20 a page, each opening the person's
 * home page.
 */
public class InviteListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * 0 when the intent has none.
     */
    private long questionId;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private InviteeAdapter adapter;
    private List<LGInviteeItemEn> invitees = new ArrayList<>();
    /**
     * Id of the last invitee shown, the cursor of the next page; 0 asks for the first page.
     */
    private long lastItemId = 0;

    public static void start(Context context, long questionId) {
        Intent intent = new Intent(context, InviteListActivity.class);
        intent.putExtra("question_id", questionId);
        context.startActivity(intent);
    }

    /**
     * The answer carries no question id; only one list of invitees is asked for at a time.
     */
    private ApiResponseDispatcher inviteeListener = new ApiResponseDispatcher() {
        @Override
        public void respGetQuestionInvite(boolean isSuccess, LGInviteeEn inviteeEn) {
            onInviteesLoaded(isSuccess, inviteeEn);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_list);
        setTitle(R.string.invited_people);
        questionId = getIntent().getLongExtra("question_id", 0);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                onRefresh();
            }
        });
        listView = (XListView) findViewById(R.id.lv_invitee);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new InviteeAdapter(invitees);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        appRuntime.addObserver(inviteeListener);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        requestInvitees(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(inviteeListener);
    }

    private void requestInvitees(long lastId) {
        // Stored before the request, so that the answer can tell a first page from a later one.
        lastItemId = lastId;
        ((ApiDataManager) appRuntime.getManager(3)).listQuestionInvitees(questionId, lastId);
    }

    private void onInviteesLoaded(boolean success, LGInviteeEn inviteeEn) {
        // Stops the pull-to-refresh indicator on every answer, whether it succeeded or not.
        listView.stopRefreshing();
        if (success && inviteeEn != null) {
            // The first page replaces the list, a later one is added to it.
            if (lastItemId == 0) {
                invitees.clear();
            }
            List<LGInviteeItemEn> page = inviteeEn.getQuestionInviteeVos();
            if (page != null) {
                invitees.addAll(page);
            }
            adapter.notifyDataSetChanged();
            // The title shows the invited count the server reports, not the number of people
            // loaded so far.
            setTitle(getString(R.string.invited_people_count, inviteeEn.getInvitedCnt()));
            emptyContainer.setType(invitees.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA
                    : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // A page shorter than 20 is the last one.
            listView.onLoadComplete(page == null || page.size() < 20);
        } else {
            // A failure keeps what is already shown; retry appears only when nothing has loaded.
            if (invitees.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
            listView.onLoadComplete(false);
        }
    }

    @Override
    public void onRefresh() {
        requestInvitees(0);
    }

    @Override
    public void onLoadMore() {
        // With nothing shown there is no cursor, so load more falls back to the first page.
        if (invitees.isEmpty()) {
            requestInvitees(0);
        } else {
            // For example, invitees ending with id 412 ask for the page after 412.
            requestInvitees(invitees.get(invitees.size() - 1).getId());
        }
    }

    @Override
    public void onRefreshStart() {
        // Starting a pull refresh ends any load-more state the list is in.
        listView.stopLoadMoreState();
    }

    private static class InviteeAdapter extends BaseListAdapter<LGInviteeItemEn> {

        InviteeAdapter(List<LGInviteeItemEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_invitee;
        }

        @Override
        protected void bindView(ViewHolder holder, final LGInviteeItemEn item, int position) {
            SimpleDraweeView head = holder.getView(R.id.iv_invitee_head);
            // The header path goes through ImageUrlUtil to become a full url before the drawee
            // view loads it.
            head.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getHeaderUrl())));
            holder.getTextView(R.id.tv_invitee_name).setText(item.getInviteeName());
            holder.getTextView(R.id.tv_invitee_department).setText(item.getDepartmentName());
            // The listener is set again on every bind, so a recycled row opens the invitee it
            // currently shows.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invitee's numeric id is turned into the string user id that
                    // HomePageActivity expects.
                    HomePageActivity.start(v.getContext(), String.valueOf(item.getInviteeId()),
                            item.getInviteeName(), item.getHeaderUrl());
                }
            });
        }
    }
}
