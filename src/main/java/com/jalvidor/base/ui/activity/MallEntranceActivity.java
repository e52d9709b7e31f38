/*
 * Shows the user's gold coin balance in a list header and, below it, pages through products that
 * can be exchanged for coins. Both loads go through the UserBusinessManager at getManager(1) and
 * answer through dataListener, which is registered in onCreate and removed in onDestroy. User data
 * reloads on every onResume, and products load 20 at a time, continuing after lastItemId. Each
 * product page is appended to items, the same list the adapter was built with. Tapping a row opens
 * the product detail, the header tip opens the reward rules, and the title bar's right-hand text
 * opens the exchange history.
 */
package com.jalvidor.base.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.util.UrlUtil;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeableProduct;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城的入口
 */
public class MallEntranceActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView listView;

    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Binds each product's name, cost and image. The limit badge is shown only when is_num_limit
     * equals 1.
     */
    private static class ExchangeItemAdapter extends BaseListAdapter<ExchangeableProduct> {

        public ExchangeItemAdapter(List<ExchangeableProduct> items) {
            super(items);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.mall_entrance_activity_list_item;
        }

        @Override
        protected void bindItem(ViewHolder holder, ExchangeableProduct item, int position) {
            TextView name = holder.getTextView(R.id.item_name);
            name.setText(item.product_name);

            TextView cost = holder.getTextView(R.id.cost_gold);
            // cost_fee both picks the plural form and fills the number. For example, 1 selects the
            // singular form.
            cost.setText(name.getResources().getQuantityString(R.plurals.mall_item_cost_gold, item.cost_fee, item.cost_fee));

            SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.item_image);
            image.setImageURI(Uri.parse(UrlUtil.format(item.product_img_url)));

            View iv_limit = holder.getView(R.id.iv_limit);
            if (item.is_num_limit == 1) {
                iv_limit.setVisibility(View.VISIBLE);
            } else {
                iv_limit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter holds this same list, so items added here appear after notifyDataSetChanged. It
     * is only ever appended to.
     */
    private List<ExchangeableProduct> items = new ArrayList<>();
	private long goldCoin = 0;
	/**
	 * Cursor for paging: 0 on the first load, then the id of the last item received.
	 */
	private int lastItemId;
    private ExchangeItemAdapter adapter;

    private TextView userNameView;
    private SimpleDraweeView avatarView;
    private TextView userGoldView;

    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_entrance_activity_layout);
		setTitle(R.string.mall_title);
		appRuntime.addObserver(dataListener);
        initViews();

        userInfo = UserInfo.getInstance(this);
        // Shows the stored user info at once. onResume then requests fresh data, which updates the
        // coin count.
        showUserInfo(userInfo);

        // Only this first load shows the loading state. Retries and onLoadMore call
        // loadExchangeItems directly.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadExchangeItems();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(dataListener);
	}

    private void initViews() {
		setTitlebarShowTextOrDrawable(2, 1);
		setTitlebarText(2,R.string.mall_exchange_history_title);
		setTitlebarTextColor(2, getResources().getColor(R.color.exchange_history));
		setTitlebarClickListener(2, new TitlebarClickListener() {

			@Override
			public boolean onTitlebarClick(View arg0) {
				MallExchangeHistoryActivity.start(MallEntranceActivity.this);
				return true;
			}
		});

		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer
				.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {

					@Override
					public void onRetry() {
						loadExchangeItems();
					}
				});

        View header = View.inflate(this, R.layout.mall_entrance_activity_list_header, null);

        userNameView = (TextView) header.findViewById(R.id.user_name);
        header.findViewById(R.id.txt_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RewardRuleActivity.start(MallEntranceActivity.this, 0);
            }
        });
        avatarView = (SimpleDraweeView) header.findViewById(R.id.user_avator);
        userGoldView = (TextView) header.findViewById(R.id.user_gold);

        listView = (XListView) findViewById(R.id.mall_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // The header is added as not selectable, so taps on it do not reach onItemClick.
        listView.addHeaderView(header, null, false);
        adapter = new ExchangeItemAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void showUserInfo(UserInfo info) {
        if (info != null) {
            userNameView.setText(info.getPersonName());
            goldCoin = info.getGoldCoin();
            avatarView.setImageURI(Uri.parse(UrlUtil.format(info.getHeaderUrl())));
            // goldCoin is cast to int only to choose the plural form. The full long value is the
            // one formatted.
            userGoldView.setText(getResources().getQuantityString(R.plurals.mall_user_gold, (int) goldCoin, goldCoin));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    private void loadUserInfo() {
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        manager.loadUserBaseData();
    }

    private void loadExchangeItems() {
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        // The page size of 20 must match the < 20 checks in respGetExchangeableProducts.
        manager.loadExchangeableProducts(lastItemId, 20);
    }

    @Override
    public void onLoadMore() {
        loadExchangeItems();
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position 包含两个头部视图，需减去２
        MallExchangeDetailActivity.start(this, String.valueOf(items.get(position - 2).product_id));
    }

    private ActivityInfoListener dataListener = new ActivityInfoListener() {
        
        @Override
        public void respGetUserInfo(boolean isSuc, UserInfo data) {
            // Only the coin count is refreshed. The name and avatar keep the values shown in
            // onCreate.
            if (isSuc) {
            	userInfo = data;
            	goldCoin = data.getGoldCoin();
                userGoldView.setText(getResources().getQuantityString(R.plurals.mall_user_gold, (int) goldCoin, goldCoin));
            }
        }
        
        @Override
        public void respGetExchangeableProducts(boolean isSuc, int flag, List<ExchangeableProduct> list) {
            if (isSuc) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (list != null) {
                	// Appends rather than replaces, so a repeated request adds duplicate rows.
                	// After a first page of 20, lastItemId becomes the id at index 19.
                	items.addAll(list);
                    if (items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        lastItemId = items.get(items.size() - 1).id;
                    }

                    adapter.notifyDataSetChanged();
                    // Passes whether this page came back short. For example, 7 items gives true
                    // and 20 gives false.
                    listView.onLoadComplete(list.size() < 20);
                } else {
                    // A success with a null list shows retry only when nothing has loaded yet.
                    // Otherwise the existing total decides the flag.
                    if (items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    } else {
                        listView.onLoadComplete(items.size() < 20);
                    }
                }
            } else {
            	// On failure, any items already loaded stay on screen. Retry is shown only when
            	// the list is empty.
            	if (items.isEmpty()) {
            		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				}
            	listView.onLoadComplete(false);
            }
        }
    };
}
