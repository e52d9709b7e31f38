/*
 * Lists recommendation categories 20 per page, and a tap opens RecommendLabelSearchResultActivity
 * with the tapped category's id and name. onCreate registers callback, and initViews shows loading
 * and asks for the first page. onLoadMore and the retry handler ask for the page held in page. The
 * callback appends each successful page to labels, replacing them on page 1, advances page only
 * while labels is non-empty, and tells the list whether the page was short.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ClassificationEn;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;

import java.util.ArrayList;
import java.util.List;

/** 搜索推荐标签 */
public class RecommendLabelSearchActivity extends TitlebarActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    /**
     * Binds each category's name into the label text view of the item layout.
     */
    private static class LabelAdapter extends BaseListAdapter<ClassificationEn> {

        public LabelAdapter(List<ClassificationEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.course_label_list_item;
        }

        @Override
        protected void bindItem(ViewHolder vh, ClassificationEn item, int position) {
            vh.getTextView(R.id.opencourse_label).setText(item.name);
        }
    }

    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private LabelAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_course_list_act);
        setTitle(R.string.text_search_label);

        appRuntime.addObserver(callback);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(callback);
    }

    /**
     * Requests the page held in page with PAGE_SIZE items; the response, not this call, advances
     * page.
     */
    public void loadLabels() {
        ((ApiDataManager) appRuntime.getManager(3)).getOptionalClassificationList(page,
                PAGE_SIZE);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.x_lv_course_list);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {

            @Override
            public void onRetry() {
                loadLabels();
            }
        });
        adapter = new LabelAdapter(labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Pulling is off in both directions, so loads after the first come only through onLoadMore
        // or a retry.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadLabels();
    }

    @Override
    public void onLoadMore() {
        loadLabels();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from adapter indices, so position 1 maps to labels[0].
        ClassificationEn item = adapter.getItem(position - 1);
        // The numeric id becomes a string by concatenation with an empty string.
        RecommendLabelSearchResultActivity.start(this, item.id + "", item.name);
    }

    private static final int PAGE_SIZE = 20;

    private ArrayList<ClassificationEn> labels = new ArrayList<ClassificationEn>();

    private ApiResponseDispatcher callback = new ApiResponseDispatcher() {

        @Override
        public void respGetRecommendClassificationList(boolean flag, ResultHolder<List<ClassificationEn>> holder) {
            // Normal is set first and replaced below by no-data or retry while labels stays empty.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            List<ClassificationEn> data = holder.data;
            if (flag) {
                if (data != null) {
                    // Page 1 replaces the list, so retrying the first page does not duplicate
                    // items.
                    if (page == 1) {
                        labels.clear();
                    }
                    labels.addAll(data);
                    adapter.notifyDataSetChanged();
                    if (labels.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // Only advances while labels holds something, so an empty first page is
                        // asked for again.
                        page++;
                    }
                    // A short page ends loading: 20 items leave more to load, while 12 mark the
                    // end.
                    listView.onLoadComplete(data.size() < PAGE_SIZE);
                } else {
                    // Success with null data is treated like a failure when nothing is listed yet.
                    if (labels.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                // A failure passes false and leaves page unchanged, so the next load asks for the
                // same page again.
                listView.onLoadComplete(false);
                if (labels.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        }

    };

    /**
     * Declared last but set when the activity is constructed, before any request.
     */
    private int page = 1;

}
