/*
 * Lists topic groups with pull-to-refresh and page loading, with a message icon in title bar slot
 * 2 that opens TopicGroupMessageActivity. Pages are requested from ApiDataManager by the last
 * group's id and come back through topicCallback, which is registered from onCreate to onDestroy.
 * The icon uses its dotted drawable when unread notices exist at start, and the plain one again
 * once newest likes come from the server.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.common.entity.TopicNoticeEntity;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.adapter.TopicGroupAdapter;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表
 */
public class TopicGroupListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private TopicGroupAdapter adapter;
    private List<TopicGroup> topicGroups = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, TopicGroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_list);
        setTitle(getString(R.string.title_topic_group));

        // Slot 2 of the title bar holds the message entry; its icon is also swapped later by
        // setProgressVisible.
        setTitlebarVisibility(2, View.VISIBLE);
        setTitlebarDrawable(2, R.drawable.icon_message_normal_selector, 0);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View v) {
                TopicGroupMessageActivity.start(TopicGroupListActivity.this);
                return true;
            }
        });

        appRuntime.addObserver(topicCallback);

        initView();
    }

    /**
     * Switches the slot-2 icon: true shows the dotted message drawable, false the plain one.
     */
    private void setProgressVisible(boolean visible){
        setTitlebarDrawable(2, visible ? R.drawable.icon_message_dot_selector : R.drawable.icon_message_normal_selector, 0);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new TopicGroupAdapter(this, topicGroups);
        listView.setAdapter(adapter);
        // 有未读消息时显示红点图标
        setProgressVisible(((ApiDataManager) appRuntime.getManager(3)).hasUnReadNotice());
        // Cursor 0 loads the first page, as onRefresh does.
        loadGroups(0);
    }

    private void loadGroups(long pos) {
        ((ApiDataManager) appRuntime.getManager(3)).getTopicGroupsSimple(pos);
    }


    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(topicCallback);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadGroups(0);
    }

    @Override
    public void onLoadMore() {
        // Needs at least one group in the list, since the last group's topic_group_id is the
        // cursor for the next page.
        int size = topicGroups.size();
        loadGroups(topicGroups.get(size - 1).topic_group_id);
    }

    @Override
    public void onStartPullDown() {

    }

    private ApiResponseDispatcher topicCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetTopicGroupList(boolean isFromRemote, ResultHolder<List<TopicGroup>> ret) {
            List<TopicGroup> list = ret.data;
            // Only server data with a list changes the list: a zero startTime replaces it, other
            // values append, and a page shorter than 20 passes true.
            if (isFromRemote && list != null) {
                if (ret.startTime == 0) {
                    topicGroups.clear();
                }
                topicGroups.addAll(list);
                adapter.notifyDataSetChanged();
                listView.onLoadComplete(list.size() < 20);
            } else {
                // Without usable data the list is left as it is; an empty list passes true and a
                // filled one passes false.
                if (topicGroups.isEmpty()) {
                    listView.onLoadComplete(true);
                } else {
                    listView.onLoadComplete(false);
                }
            }

        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean isFromRemote, ResultHolder<List<TopicNoticeEntity>> ret) {
            // Once newest likes arrive from the server, the plain icon is shown again.
            if (isFromRemote) {
                setProgressVisible(false);
            }
        }
    };


}
