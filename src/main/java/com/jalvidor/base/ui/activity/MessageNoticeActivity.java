/*
 * Shows two tabs on one screen, a paged message list and a paged announcement list, and keeps them
 * in step with replies from the user business manager. Both lists are requested when the views are
 * built. Replies arrive through dataListener, which replaces or appends rows, sets each empty view
 * to loading, no-data or retry, and sets load-more for that list. showType records the visible tab
 * and steers refresh, load-more and the title bar's read-all button. Message rows can be deleted,
 * marked read one at a time or all at once, and open a target screen chosen by their business
 * type.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.entity.QuizInfo;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.ScrollItemListView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.Announcement;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息和公告页
 */
public class MessageNoticeActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    private TextView messageTab = null;
    private TextView noticeTab = null;
    private ImageView messageTabIcon = null;
    private ImageView noticeTabIcon = null;
    private XListView noticeListView;
    private ScrollItemListView messageListView;
    private NoticeAdapter noticeAdapter;
    private MessageAdapter messageAdapter;
    /**
     * 0 for the message tab, 1 for the notice tab; it comes from the launch extra and is changed
     * by tab clicks, and any other value makes refresh, load-more and the first tab selection do
     * nothing.
     */
    private int showType = 0;
    private EmptyEmbeddedContainer noticeEmptyView;
    private EmptyEmbeddedContainer messageEmptyView;

    /**
     * Both lists are passed to the adapters at creation; replies change them in place and then
     * notify the matching adapter.
     */
    private ArrayList<HomeMessageEn> messages = new ArrayList<HomeMessageEn>();
    private ArrayList<Announcement> notices = new ArrayList<Announcement>();
    /**
     * Next page to request, starting at 1; each successful load raises it by one and a refresh
     * resets it to 1.
     */
    private int noticePage = 1;
    private int messagePage = 1;

    /**
     * show_type 0 opens on messages and 1 on notices; onResolveIntent reads the value back.
     */
    public static void launch(Context context, int showType) {
        Intent intent = new Intent(context, MessageNoticeActivity.class);
        intent.putExtra("show_type", showType);
        context.startActivity(intent);
    }

    /**
     * Receives the replies for both lists and for the read and delete requests; it is registered
     * in onCreate and removed in onDestroy.
     */
    private ActivityInfoListener dataListener = new ActivityInfoListener() {

        @Override
        public void onNoticesLoaded(boolean suc, int page, ArrayList<Announcement> announcements) {
            // The empty view is set back to normal first, and is set to no-data or retry below
            // only when the list ends up empty.
            noticeEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

            if (suc) {
                if (announcements == null) {
                    announcements = new ArrayList<Announcement>();
                }

                // The page number in the reply decides replacement: page 1 clears the old rows and
                // later pages append, so a refresh result never stacks on stale items.
                if (page == 1) {
                    notices.clear();
                }
                notices.addAll(announcements);
                noticeAdapter.notifyDataSetChanged();


                if (notices.size() == 0) {
                    noticeEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }

                // A page of fewer than 20 items is the last one and turns load-more off; a full
                // page of 20 keeps it on, the same rule as the message list.
                noticeListView.onLoadComplete(announcements.size() >= 20 ? false : true);
                // Raised only on success, so a failed page is requested again by the next
                // load-more.
                noticePage ++;

            } else {
                // Retry is shown only when nothing is listed; rows already on screen stay, and
                // load-more gets false, the same flag a full page gives.
                if (notices == null || notices.size() == 0) {
                    noticeEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                noticeListView.onLoadComplete(false);
            }
        }

        @Override
        public void onMessagesLoaded(boolean suc, List<HomeMessageEn> msgs) {
            messageEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

            if (suc) {
                if (msgs == null) {
                    msgs = new ArrayList<HomeMessageEn>();
                }

                // Unlike notices, this reply carries no page number, so the field decides: while
                // messagePage is still 1, the old rows are cleared.
                if (messagePage == 1) {
                    messages.clear();
                }
                messages.addAll(msgs);
                messageAdapter.notifyDataSetChanged();

                if (messages.size() == 0) {
                    messageEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);

                }

                // Fewer than 20 messages, the page size requested in loadMessages, marks the last
                // page and turns load-more off.
                messageListView.onLoadComplete(msgs.size() < 20 ? true : false);
                messagePage ++;

            } else {
                if (messages == null || messages.size() == 0) {
                    messageEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                messageListView.onLoadComplete(false);
            }
            // The read-all action is shown or hidden to match the list after the reply has changed
            // it.
            updateTitlebarAction();
        }

        @Override
        public void onAllMessagesRead(boolean suc) {
            if (suc) {
                // Rows are marked read only after the request succeeded; on failure every row
                // keeps its state.
                for (HomeMessageEn en : messages) {
                    en.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
                ToastUtil.showToast(context, R.string.all_message_read);
            }
        }

        @Override
        public void onMessagesDeleted(boolean suc, List<HomeMessageEn> delMsgs) {
            if (suc) {
                for (HomeMessageEn en : delMsgs) {
                    // The delete button already took these rows out, so removing them again
                    // changes nothing unless a row is still listed.
                    messages.remove(en);
                }
                messageAdapter.notifyDataSetChanged();
                // When the last message goes, the read-all action is hidden and no-data is shown.
                if (messages == null || messages.size() == 0) {
                    hideTitlebarAction();
                    messageEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                ToastUtil.showToast(context, R.string.message_delete_suc);
            } else if (delMsgs != null) {
                // Rows taken out of the list before the request are put back when it fails.
                for (HomeMessageEn en : delMsgs) {
                    // The contains check keeps a row from appearing twice, and a restored row is
                    // appended at the end rather than at its old position.
                    if (!messages.contains(en)) {
                        messages.add(en);
                    }
                }
                messageAdapter.notifyDataSetChanged();
                updateTitlebarAction();
            }
        }

        @Override
        public void onMessagesRead(boolean suc, List<HomeMessageEn> reads) {
            if (suc) {
                // Only the rows named in the reply change, so each row's read state flips once its
                // own request succeeds.
                for (HomeMessageEn en : reads) {
                    en.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);

        setTitle(getString(R.string.message_and_notice));

        // The listener is registered before initViews starts both loads, so no reply is missed.
        appRuntime.addObserver(dataListener);
        initViews();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // showType must be set from the intent before initViews runs, since initViews picks the
        // first tab from it.
        showType = intent.getIntExtra("show_type", 0);
    }

    private void initViews() {
        messageTab = (TextView) findViewById(R.id.tv_message);
        noticeTab = (TextView) findViewById(R.id.tv_notice);
        messageTabIcon = (ImageView) findViewById(R.id.iv_msg);
        noticeTabIcon = (ImageView) findViewById(R.id.iv_notice);

        messageListView = (ScrollItemListView) findViewById(R.id.lv_message);
        // Load-more starts disabled and is later set by the onLoadComplete calls in the replies.
        messageListView.setPullEnable(true);
        messageListView.setPullLoadEnable(false);
        messageListView.setXListViewListener(this);
        messageAdapter = new MessageAdapter(messages);
        messageListView.setAdapter(messageAdapter);

        noticeListView = (XListView) findViewById(R.id.lv_notice);
        // Only the notice list gets an item-click listener; message rows set their own click
        // handler in MessageAdapter.
        noticeListView.setOnItemClickListener(itemClickListener);
        noticeListView.setPullEnable(true);
        noticeListView.setPullLoadEnable(false);
        noticeListView.setXListViewListener(this);
        noticeAdapter = new NoticeAdapter(notices);
        noticeListView.setAdapter(noticeAdapter);

        noticeEmptyView = (EmptyEmbeddedContainer) findViewById(R.id.notice_empty_container);
        noticeEmptyView.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {

            @Override
            public void onRetry() {
                // Retry starts over from page 1 so that the reply replaces the list.
                noticePage = 1;
                loadNotices();
            }
        });
        noticeEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        messageEmptyView = (EmptyEmbeddedContainer) findViewById(R.id.msg_empty_container);
        messageEmptyView.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {

            @Override
            public void onRetry() {
                loadMessages();
            }
        });
        messageEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        noticeTab.setOnClickListener(MessageNoticeActivity.this);
        messageTab.setOnClickListener(MessageNoticeActivity.this);

        // Both lists are requested up front, so switching tabs shows data without a new request.
        loadMessages();
        loadNotices();

        // performClick runs onClick, which styles the tabs, shows the matching empty view and sets
        // the title bar action; for example, show_type 1 selects notices and hides read-all.
        if (0 == showType) {
            messageTab.performClick();
        } else if (1 == showType) {
            noticeTab.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops replies from reaching the views of a finished activity.
        appRuntime.removeObserver(dataListener);
    }

    /**
     * Pull-to-refresh reloads only the visible tab, starting from page 1.
     */
    @Override
    public void onRefresh() {
        if (0 == showType) {
            messagePage = 1;
            loadMessages();
        } else if (1 == showType) {
            noticePage = 1;
            loadNotices();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more requests the current page field, which the last successful reply already
        // raised.
        if (1 == showType) {
            loadNotices();
        } else if (0 == showType) {
            loadMessages();
        }
    }

    @Override
    public void onRefreshStart() {
        if (1 == showType) {
            noticeListView.stopLoadMoreState();
        } else if (0 == showType) {
            messageListView.stopLoadMoreState();
        }
    }

    private void loadNotices() {
        // Loading is shown only for a first page over an empty list, so a refresh with rows on
        // screen keeps them visible.
        if (noticePage == 1 && notices.size() == 0) {
            noticeEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        requestNotices();
    }

    private void requestNotices() {
        UserBusinessManager mgr = ((UserBusinessManager) appRuntime.getManager(1));
        mgr.loadAnnouncements(noticePage);
    }

    private void loadMessages() {
        // Unlike loadNotices, this shows loading whenever the list is empty, whatever the page.
        if (messages == null || messages.size() == 0) {
            messageEmptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        UserBusinessManager mgr = ((UserBusinessManager) appRuntime.getManager(1));
        // Requests pages of 20, the size the reply handler checks against to find the last page.
        mgr.loadHomeMessages(messagePage, 20);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is one higher than the adapter index, so position 1 reads
            // notices[0]. The row is marked read locally before the detail opens, with no request
            // sent from here.
            Announcement info = noticeAdapter.getItem(position - 1);
            info.read_status = 1;
            noticeAdapter.notifyDataSetChanged();
            NoticeDetailWebActivity.launcher(context, Integer.toString(info.item_id));
        }
    };

    @Override
    public void onClick(View v) {
        // Each branch styles the chosen tab, shows only its own empty view and stores showType;
        // the message tab rebuilds the read-all action and the notice tab removes it.
        if (v == messageTab) {
            messageTab.setTextColor(getResources().getColor(R.color.msg_list_select));
            messageTabIcon.setBackgroundResource(R.color.msg_list_select);
            noticeTab.setTextColor(getResources().getColor(R.color.z_2_b));
            noticeTabIcon.setBackgroundResource(R.color.line_1_d);
            messageEmptyView.setVisibility(View.VISIBLE);
            noticeEmptyView.setVisibility(View.GONE);
            showType = 0;
            updateTitlebarAction();

        } else if (v == noticeTab) {
            messageTab.setTextColor(getResources().getColor(R.color.z_2_b));
            messageTabIcon.setBackgroundResource(R.color.line_1_d);
            noticeTab.setTextColor(getResources().getColor(R.color.msg_list_select));
            noticeTabIcon.setBackgroundResource(R.color.msg_list_select);
            messageEmptyView.setVisibility(View.GONE);
            noticeEmptyView.setVisibility(View.VISIBLE);
            showType = 1;
            hideTitlebarAction();
        }
    }

    private void updateTitlebarAction() {
        // Acts only on the message tab: with 3 messages listed the read-all icon is shown, and
        // with 0 it is hidden.
        if (showType == 0) {
            if (messages == null || messages.size() == 0) {
                hideTitlebarAction();
            } else {
                showReadAllAction();
            }
        }
    }

    private void showReadAllAction() {
        // Fills the same title bar position that hideTitlebarAction clears; a click asks the
        // manager to mark all messages read, and onAllMessagesRead then updates the rows.
        setTitlebarDrawable(2, R.drawable.icon_message_read, 0);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View v) {
                ((UserBusinessManager) appRuntime.getManager(1)).readAllMessages();
                return true;
            }

        });
    }

    private void hideTitlebarAction() {
        setTitlebarDrawable(2, 0, 0);
        setTitlebarClickListener(2, null);
    }

    /**
     * Static because it needs only its own list; a row with read_status 0 gets a new-notice icon
     * beside the title.
     */
    private static class NoticeAdapter extends BaseListAdapter<Announcement> {

        public NoticeAdapter(List<Announcement> datas) {
            super(datas);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.msg_notice_list_layout_cell;
        }

        @Override
        protected void convert(ViewHolder holder, Announcement item, int position) {

            TextView courseTV = holder.getTextView(R.id.module_msg_notice_List_cell_courseTV);
            TextView timeTV = holder.getTextView(R.id.module_msg_notice_List_cell_timeTV);
            TextView contentTV = holder.getTextView(R.id.module_msg_notice_List_cell_contentTV);

            if (item.read_status == 0) {
                courseTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_notice_new, 0);
            } else {
                courseTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            courseTV.setText(item.title);

            try {
                // Only the text before the first space is shown, so "a b" shows "a". A value with
                // no space is shown whole, and a null begin_time throws into the catch, which sets
                // the raw value.
                String date[] = item.begin_time.split(" ");
                timeTV.setText(date[0]);
            } catch (Exception e) {
                timeTV.setText(item.begin_time);
            }
            contentTV.setText(item.content_text);
        }
    }

    /**
     * Not static, because its click handlers use the activity's messages, appRuntime, context and
     * noticeTab.
     */
    private class MessageAdapter extends BaseListAdapter<HomeMessageEn> {

        public MessageAdapter(List<HomeMessageEn> datas) {
            super(datas);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lv_message_notice_item;
        }

        @Override
        protected void convert(ViewHolder holder, final HomeMessageEn item, int position) {
            View contentView = holder.getView(R.id.rl_content);
            contentView.setTag("nor_delete");
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // Both margins are set back to zero on every bind, so an offset left on a reused row
            // view is cleared.
            mp.leftMargin = 0;
            mp.rightMargin = 0;
            contentView.setLayoutParams(mp);
            holder.getView(R.id.btnDelete).setTag("delete");
            holder.getView(R.id.iv_new).setVisibility(item.is_read ? View.GONE : View.VISIBLE);
            holder.getTextView(R.id.tv_time).setText(DateUtils.formatTime(item.release_time));
            holder.getTextView(R.id.tv_content).setText(item.content);

            holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row leaves the list before the request is sent; if deletion fails,
                    // onMessagesDeleted appends it again.
                    messages.remove(item);
                    notifyDataSetChanged();
                    List<HomeMessageEn> delMsgs = new ArrayList<HomeMessageEn>();
                    delMsgs.add(item);
                    ((UserBusinessManager) appRuntime.getManager(1)).deleteMessages(delMsgs);
                }
            });

            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a screen chosen by biz_type. Two types open the same course detail,
                    // and an unmatched type opens nothing but still reaches the read step below.
                    if ("plan".equals(item.biz_type)) {
                        TaskDetailActivity.launch(context, String.valueOf(item.biz_id));

                    } else if ("training_class".equals(item.biz_type)) {
                        TrainingCourseDetailActivity.start(context, String.valueOf(item.biz_id));

                    } else if ("arrange_change".equals(item.biz_type)) {
                        StudyPlanActivity.launch(context);

                    } else if ("option_course".equals(item.biz_type)) {
                        RecommendAllActivity.start(context);

                    } else if ("option_training_class".equals(item.biz_type)) {
                        TrainingCourseDetailActivity.start(context, String.valueOf(item.biz_id));

                    } else if ("announcement".equals(item.biz_type)) {
                        NoticeDetailWebActivity.launcher(context, String.valueOf(item.biz_id));

                    } else if ("announcement_change".equals(item.biz_type)) {
                        // Switches to the notice tab on this screen instead of opening another
                        // one.
                        noticeTab.performClick();

                    } else if ("survey".equals(item.biz_type)) {
                        Survey2WebActivity.launch(context, String.valueOf(item.biz_id));

                    } else if ("live".equals(item.biz_type)) {
                        // Here and for inspection, biz_id must parse as a long; a non-numeric
                        // value throws.
                        long liveId = Long.valueOf(item.biz_id);
                        LiveDetailActivity.start(context, "", liveId, false);

                    } else if ("rewardAssign".equals(item.biz_type)) {
                        DailyTaskActivity.launch(context);

                    } else if ("quiz".equals(item.biz_type)) {
                        // The quiz ids come from the extra field as JSON, not from biz_id.
                        QuizInfo info = GsonUtil.fromJson(item.extra, QuizInfo.class);
                        ExamDetailActivity.launch(context, Integer.toString(info.quizId), Integer.toString(info.solutionId), info.planId);
                        
                    } else if ("inspection".equals(item.biz_type)) {

                        LiveDetailActivity.start(context, "", Long.parseLong(item.biz_id), false);
                    }

                    // An unread row is reported read after navigating; its new icon disappears
                    // only when onMessagesRead succeeds.
                    if (!item.is_read) {
                        List<HomeMessageEn> reads = new ArrayList<HomeMessageEn>();
                        reads.add(item);
                        ((UserBusinessManager) appRuntime.getManager(1)).putMessagesRead(reads);
                    }
                }
            });

        }

    }
}
