/*
 * Shows the paged list of users who liked one post, identified by a blog id taken from the intent
 * or the saved state. initViews registers an observer with appRuntime and requests the newest
 * likes. The manager answers through onNewestLikes, which replaces the rows, or onLikes, which
 * appends a page that follows lastLikeId. Both callbacks update the shared likeList that the
 * adapter renders, keep the last item's like_id as the next-page cursor, and tell XListView
 * whether more may remain. The observer added in initViews is removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class WeiboLikeListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private WeiboLikeAdapter adapter;
    private XListView listView;

    private long blogId;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Paging cursor: the like_id of the last row received, passed to requestLikes. It stays 0
     * until the first non-empty page arrives.
     */
    private long lastLikeId;
    /**
     * The adapter holds this same instance, so rows change only by clearing and adding to it;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<MomentZanInfo> likeList = new ArrayList<MomentZanInfo>();

    private MomentResponseObserver requestListener = new MomentResponseObserver() {
        @Override
        public void onNewestLikes(boolean result, List<MomentZanInfo> list) {

            // Resets the placeholder first, so a page with items ends in the normal style even
            // after a loading or retry state.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

            if (result) {
                if (list != null && !list.isEmpty()) {
                    int count = list.size();
                    // For a page of 20 items, the cursor becomes the 20th item's like_id and
                    // onLoadComplete gets false.
                    lastLikeId = list.get(count - 1).like_id;

                    likeList.clear();
                    likeList.addAll(list);

                    adapter.notifyDataSetChanged();
                    // fewer items than a full page means there is nothing more to load
                    listView.onLoadComplete(count < 20);

                } else {
                    // An empty page shows the no-data style only when nothing is on screen; a
                    // refresh that returns nothing keeps the earlier rows.
                    if (likeList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    listView.onLoadComplete(true);
                }
            } else {
                // On failure, the retry style appears only if no rows are shown; otherwise the old
                // rows stay.
                if (likeList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.onLoadComplete(true);
            }


        }

        @Override
        public void onLikes(boolean result, List<MomentZanInfo> list) {
            if (result) {
                if (list != null && !list.isEmpty()) {
                    int count = list.size();
                    lastLikeId = list.get(count - 1).like_id;

                    likeList.addAll(list);
                    adapter.notifyDataSetChanged();
                    listView.onLoadComplete(count < 20);
                } else {
                    listView.onLoadComplete(true);
                }
            } else {
                // Failure passes false, the same value as a full page, and leaves lastLikeId
                // unchanged, so the next load-more asks for the same page again.
                listView.onLoadComplete(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.title_zan_list));
        initViews();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Falls back to 0 when the extra is absent.
        blogId = intent.getLongExtra("blog_id", 0);
    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {
        // Saving the id lets a recreated activity request the likes of the same post.
        savedInstanceState.putLong("blog_id", blogId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        blogId = savedInstanceState.getLong("blog_id", 0);
    }

    private void initViews() {
        // Registered before the first request is sent.
        appRuntime.addObserver(requestListener);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                MomentZanInfo zanInfo = likeList.get(position - 1);
                HomePageActivity.start(WeiboLikeListActivity.this, zanInfo.getAuthorId(),
                        zanInfo.getAuthorName(), zanInfo.getHeaderUrl());
            }
        });

        adapter = new WeiboLikeAdapter(likeList);
        listView.setAdapter(adapter);

        // The loading style stays until the first callback resets it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Looks up the manager by index 2 on every call and casts it to MomentManager.
        MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
        momentManager.requestNewestLikes(blogId);
    }

    /**
     * Needs lastLikeId from an earlier non-empty page; before that the cursor sent is 0.
     */
    private void loadNextPage() {
        MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
        momentManager.requestLikes(blogId, lastLikeId);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    /**
     * Stops the list's own refresh indicator as soon as a pull-to-refresh starts.
     */
    @Override
    public void onRefreshStart() {
        listView.stopRefreshing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(requestListener);
    }

    /**
     * Builds one row per like from the item layout, filling in the avatar, author name and
     * department.
     */
    public class WeiboLikeAdapter extends BaseListAdapter<MomentZanInfo> {

        public WeiboLikeAdapter(List<MomentZanInfo> data) {
            super(data);
        }

        @Override
        protected void bindView(ViewHolder holder, MomentZanInfo item, int position) {
            SimpleDraweeView avatarView = (SimpleDraweeView) holder.getView(R.id.iv_header);
            // The stored header path goes through ImageUrlUtil.getFullUrl before it is parsed, so
            // the view gets a full URL.
            avatarView.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(item.getHeaderUrl())));

            TextView nameText = holder.getTextView(R.id.txt_author_name);
            nameText.setText(item.getAuthorName());

            TextView departText = holder.getTextView(R.id.txt_department);
            departText.setText(item.getDepartment());
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_weibo_like_list_adapter;
        }
    }
}
