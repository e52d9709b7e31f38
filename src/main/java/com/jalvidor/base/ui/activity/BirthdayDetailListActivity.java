/*
 * Shows a paged list of people for one time value, fetched 10 at a time through the manager's
 * loadBlessMePersons, with each batch arriving later in the respBlessMePersons callback of the
 * registered listener. The lastId field is the paging cursor: 0 asks for the first page, and after
 * each non-empty batch it becomes the id of the last loaded entry, which the next loadData sends.
 * The empty container moves between loading, normal, no-data and retry states, and the header row
 * stays hidden until a request succeeds. The listener is registered in onCreate before the first
 * load and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyInterface;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.BirthdayEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BirthdayDetailListActivity extends TitlebarActivity implements IXListViewListener {

    private XListView listView;
    private View headerView;
    private List<BirthdayEn> entries;
    /**
     * Filled from the "time" extra in onResolveIntent and sent unchanged with every request.
     */
    private String time;

    /**
     * Paging cursor; 0 means start from the beginning, any other value is the id of the last entry
     * currently shown.
     */
    private long lastId = 0l;

    private EmptyEmbeddedContainer emptyContainer;

    private BirthdayDetailAdapter adapter;

    public static void start(Context context, String time) {
        if (context != null) {
            Intent intent = new Intent(context, BirthdayDetailListActivity.class);
            intent.putExtra("time", time);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birth_list_act);
        setTitle(getString(R.string.bless_detail));
        // Registered before loadData so the response to the first request reaches the listener.
        appRuntime.addObserver(listener);
        initViews();
        loadData();
    };

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(listener);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
       time = intent.getStringExtra("time");
    }

    private ActivityInfoListener listener = new ActivityInfoListener() {
        @Override
        public void respBlessMePersons(boolean success, String time, long lastId,List<BirthdayEn> items) {
            // Resets the container first, so a spinner left by loadData is cleared on every
            // response path.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if(success) {
                // This lastId is the callback's parameter, which shadows the field; when it is 0
                // the old entries are dropped, so a refresh replaces the list instead of appending
                // to it.
                if (lastId==0) {
                    entries.clear();
                    adapter.notifyDataSetChanged();
                }
                headerView.setVisibility(View.VISIBLE);
                if (items != null) {
                    // Passes true when the batch is shorter than the page size of 10; for example
                    // 7 items gives true and a full batch of 10 gives false.
                    listView.onLoadComplete(items.size()<10);
                    entries.addAll(items);
                    if(entries.size()==0){
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }else{
                        // Advances the cursor; if the last entry has id 57, the next loadData asks
                        // for items after 57.
                        BirthdayDetailListActivity.this.lastId = entries.get(entries.size()-1).id;
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // A success with a null list shows retry only for a first-page request; on a
                    // later page the rows already loaded stay visible.
                    if(lastId==0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                    listView.onLoadComplete(entries.size()<10);
                }
            }else{
                if(lastId==0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } 
                // A failed request ends the load state with false whether or not rows are already
                // shown.
                listView.onLoadComplete(false);
            }
                
        }
    };

    public void loadData() {
        // The full-screen loading state is used only for a first load with nothing on screen;
        // later pages load under the list.
        if (lastId == 0 && (entries==null||entries.size() == 0))
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((UserBusinessManager) appRuntime.getManager(1))
                .loadBlessMePersons(time, lastId, 10);
    }

    private void initViews() {
        entries = new ArrayList<BirthdayEn>();
        headerView = View.inflate(this, R.layout.birth_list_header, null);
        listView = (XListView) this.findViewById(R.id.listview);
        listView.addHeaderView(headerView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new BirthdayDetailAdapter(entries);
        listView.setAdapter(adapter);
        // Hidden until the first successful response makes it visible.
        headerView.setVisibility(View.GONE);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyInterface() {

            @Override
            public void onRetry() {
                // Retry restarts from the first page, so the cursor is reset before reloading.
                lastId = 0;
                listView.setPullLoadEnable(false);
                headerView.setVisibility(View.GONE);
                loadData();
            }
        });
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    public void onRefresh() {
        // Refresh resets the cursor so the response clears and replaces the list.
        lastId = 0l;
        listView.setPullLoadEnable(false);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current cursor, so the request continues after the last loaded
        // entry.
        loadData();
    }

    @Override
    public void onRefreshStart() {
        listView.stopLoadMoreState();
    }

    private static class BirthdayDetailAdapter extends BaseListAdapter<BirthdayEn> {

        public BirthdayDetailAdapter(List<BirthdayEn> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mn_birthday_layout_cell;
        }

        @Override
        protected void bindView(ViewHolder holder, BirthdayEn item, int position) {
            holder.getTextView(R.id.name_tv).setText(item.staff_name);
            holder.getTextView(R.id.dept_tv).setText(item.dept_name);
            SimpleDraweeView head = (SimpleDraweeView) holder.getView(R.id.head_iv);
            // header_url is turned into a full URL by ImageUrlUtil before the image view loads it.
            head.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(item.header_url)));
        }
    }

}
