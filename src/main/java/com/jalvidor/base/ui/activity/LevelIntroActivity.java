/*
 * Lists level descriptions below a header view, loading them page by page. onCreate registers
 * introListener, builds the views and requests the first page. Each successful reply is appended
 * to introItems, which IntroAdapter reads directly, and the empty-state container follows the size
 * of the whole list. loadPage(0) clears the list before the request, and load-more pages are keyed
 * by the last item's item_id. Replies are not checked against the key that was requested.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LevelDescription;

import java.util.ArrayList;
import java.util.List;

public class LevelIntroActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private XListView listView;
    /**
     * Set in onCreate before initViews, because IntroAdapter.getView inflates rows with it.
     */
    private LayoutInflater inflater;
    private EmptyEmbeddedContainer emptyContainer;
    private IntroAdapter adapter;
    private List<LevelDescription> introItems = new ArrayList<>();

    public static void startActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LevelIntroActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        appRuntime.addObserver(introListener);
        initViews();
        loadPage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(introListener);
    }

    private void initViews() {
        // The content view is set here, so this must run before any findViewById.
        setContentView(R.layout.activity_level_intro);
        setTitle(R.string.level_intro);
        View headerView = getLayoutInflater().inflate(R.layout.level_intro_header, null);
        listView = (XListView) findViewById(R.id.lv_level);
        listView.addHeaderView(headerView);
        // Only pull refresh is turned off; load-more is left as XListView has it, so onLoadMore
        // can still request pages.
        listView.setPullEnable(false);
        listView.setXListViewListener(this);
        adapter = new IntroAdapter();
        listView.setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadPage(0);
            }
        });
    }

    private void loadPage(int page) {
        if (page == 0) {
            // Clearing before the request means the first reply refills the list instead of adding
            // to old rows.
            introItems.clear();
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        manager.loadLevelDescriptions(page, 20);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        if (introItems != null && introItems.size() > 0) {
            // The next page key is the item_id of the last loaded description.
            loadPage(introItems.get(introItems.size() - 1).item_id);
        }
    }

    @Override
    public void onRefreshStart() {

    }

    private ActivityInfoListener introListener = new ActivityInfoListener() {
        @Override
        public void respLevelDescriptions(boolean success, int page, List<LevelDescription> items) {
            // On success, items are appended and the flag is true for an empty reply or one
            // shorter than the 20 requested. The container style depends on the whole list, so an
            // empty later page still leaves the normal style.
            if (success) {
                if (items != null && items.size() != 0) {
                    introItems.addAll(items);
                    listView.onLoadComplete(items.size() < 20);
                } else {
                    listView.onLoadComplete(true);
                }
                adapter.notifyDataSetChanged();
                if (introItems != null && introItems.size() != 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                // A failed first page shows retry, whose onRetry calls loadPage(0); a failed later
                // page keeps the rows that are already shown.
                if (page == 0) {
                    listView.onLoadComplete(true);
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    listView.onLoadComplete(false);
                }
            }
        }
    };

    private class IntroAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return introItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public LevelDescription getItemAt(int position) {
            return introItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IntroViewHolder holder;

            // New rows get a fresh holder, and reused rows read it from their tag; the tag is set
            // again at the end for both cases.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.level_intro_item, null);
                holder = new IntroViewHolder();
                holder.levelNameView = (TextView) convertView.findViewById(R.id.tv_level_name);
                holder.expView = (TextView) convertView.findViewById(R.id.tv_exp_amount);
                holder.expRangeView = (TextView) convertView.findViewById(R.id.tv_exp_range);
            } else {
                holder = (IntroViewHolder) convertView.getTag();
            }

            LevelDescription item = getItemAt(position);
            holder.levelNameView.setText(item.level_name);
            // A null upgrade amount is replaced with 0 on the stored item itself, so it shows as
            // "0" and the list entry is changed.
            if (item.upgrade_need_exp == null){
                item.upgrade_need_exp = 0;
            }
            holder.expView.setText(String.valueOf(item.upgrade_need_exp));
            holder.expRangeView.setText("" + item.start_exp);
            convertView.setTag(holder);
            return convertView;
        }
    }

    private static class IntroViewHolder {
        TextView levelNameView;
        TextView expView;
        TextView expRangeView;
    }
}
