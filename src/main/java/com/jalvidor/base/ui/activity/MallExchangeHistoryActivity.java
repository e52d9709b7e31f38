/*
 * Lists the user's past exchanges, loading them in pages of 20. loadRecords sends the id of the
 * last record held as a cursor (0 at first), and each reply arrives in listener, which appends to
 * records. The adapter shares the records list, so appending followed by notifyDataSetChanged
 * shows the new rows. The empty container moves from loading to normal, no-data or retry,
 * depending on the reply and on whether anything is shown yet. More pages come through onLoadMore.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeHistory;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录
 */

public class MallExchangeHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * The same list instance goes to the adapter in initViews. It only grows, because replies are
     * appended and nothing is ever removed.
     */
    private List<ExchangeHistory> records = new ArrayList<>();
    private XListView listView;

    private ExchangeHistoryAdapter adapter;
    /**
     * Paging cursor: 0 for the first page, then the id of the last record held.
     */
    private int lastId = 0;

    private EmptyEmbeddedContainer emptyContainer;

    private ActivityInfoListener listener = new ActivityInfoListener() {
        @Override
        public void onExchangeHistory(boolean success, int messageId, List<ExchangeHistory> histories) {
            // The state is reset to normal first, and the branches below may switch it again.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                if (histories != null) {
                    records.addAll(histories);
                    if (records.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // Moves the cursor to the last appended record, so the next request
                        // continues after it.
                        lastId = records.get(records.size() - 1).id;
                        adapter.notifyDataSetChanged();
                    }
                    // Passes true when fewer than the page size of 20 came back. For example, 13
                    // rows give true and a full 20 gives false.
                    listView.onLoadComplete(histories.size() < 20);
                } else {
                    if (records.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    } else {
                        // A success with no list keeps the rows already shown and bases the flag
                        // on the total count held.
                        listView.onLoadComplete(records.size() < 20);
                    }
                }
            } else {
                if (records.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                // A failure always passes false, whether rows are held or not.
                listView.onLoadComplete(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_exchange_history_activity_layout);
        // Registered before the first request and removed in onDestroy.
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

    public static void start(Context context) {
        Intent it = new Intent(context, MallExchangeHistoryActivity.class);
        context.startActivity(it);
    }

    private void initViews() {
        setTitle(R.string.mall_exchange_history_title);
        emptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.tip_mall_no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadRecords();
            }
        });

        listView = (XListView) findViewById(R.id.mall_exchange_history_listview);
        // Both pull gestures are disabled at setup. The listener is still attached so that
        // onLoadMore can ask for further pages.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);


        adapter = new ExchangeHistoryAdapter(records);
        listView.setAdapter(adapter);

    }

    /**
     * 加载更多
     */
    private void loadRecords() {
        ((UserBusinessManager) appRuntime.getManager(1)).exchangeHistory(lastId, 20);
    }

    @Override
    public void onLoadMore() {
        loadRecords();
    }

    /**
     * Refresh callbacks do nothing, so records are only ever appended.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onRefreshStart() {

    }

    /**
     * 兑换记录列表适配器
     */
    private class ExchangeHistoryAdapter extends BaseListAdapter<ExchangeHistory> {

        public ExchangeHistoryAdapter(List<ExchangeHistory> data) {
            super(data);
        }

        @Override
        protected void bindItem(ViewHolder holder, ExchangeHistory item, int position) {
            // Keeps the text before the first space of exchange_date. A null or empty value leaves
            // the date blank.
            String date = "";
            if (!TextUtils.isEmpty(item.exchange_date)) {
                String[] array = item.exchange_date.split(" ");
                if (array.length > 0) {
                    date = array[0];
                }
            }
            SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.item_image);
            image.setImageURI(Uri.parse(ImageUrlUtil.getThumbnailUrl(item.product_img_url)));
            holder.getTextView(R.id.item_name).setText(item.product_name);
            holder.getTextView(R.id.tv_time).setText(date);
            holder.getTextView(R.id.cost_gold).setText(String.format(getString(R.string.cost_gold), item.cost_fee));
            holder.getTextView(R.id.tv_source).setText(String.format(getString(R.string.exchange_source), StringUtils.isEmpty(item.activity_name) ? "" : item.activity_name));

            // The remark row is hidden when the description is empty, and the text is still set
            // with an empty fallback.
            holder.getTextView(R.id.tv_remark).setVisibility(StringUtils.isEmpty(item.exchangeer_desc) ? View.GONE : View.VISIBLE);
            holder.getTextView(R.id.tv_remark).setText(String.format(getString(R.string.exchange_remark), StringUtils.isEmpty(item.exchangeer_desc) ? "" : item.exchangeer_desc));

        }


        @Override
        protected int getLayoutId() {
            return R.layout.mall_exchange_history_activity_list_item;
        }

    }

}
