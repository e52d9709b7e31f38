/*
 * Lists the products of one exchange event in a list with pull-to-refresh and load-more turned
 * off. The products come from the ExchangeInfoEn passed under the "exchange_info" argument. The
 * event status decides both the label on each row and what a tap does: a row opens the exchange
 * detail screen only while the status is neither -1 nor 1; otherwise a toast is shown. The adapter
 * and the click handler share the products list and exchange info read in onCreate.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.MallExchangeDetailActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ExchangeFragment extends BaseFragment {
    /**
     * The key must match the one read in onCreate.
     */
    public static ExchangeFragment newInstance(ExchangeInfoEn info){
        ExchangeFragment fragment = new ExchangeFragment();
        Bundle args = new Bundle();
        args.putParcelable("exchange_info",info);
        fragment.setArguments(args);
        return fragment;
    }

    private ExchangeInfoEn exchangeInfo;
    private List<ExchangeProductEn> products;
    private XListView listView;
    private ExchangeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            exchangeInfo = bundle.getParcelable("exchange_info");
            // Assumes a non-null parcelable whenever arguments exist; products refers to the
            // info's own list, so both see the same items.
            products = exchangeInfo.merchandiseVoList;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.mall_listview);
        listView.setPullLoadEnable(false);// 不允许上拉加载
        listView.setPullRefreshEnable(false);// 不允许下拉刷新
        // products is set in onCreate, which must have run first; without arguments it stays null.
        adapter = new ExchangeAdapter(products);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status -1 and 1 only show a toast; every other value opens the detail screen.
                if (exchangeInfo.status == -1) {
                    //未开始
                    ToastUtil.showToast(getActivity(), R.string.exchange_act_not_start);
                } else if (exchangeInfo.status == 1) {
                    //已结束
                    ToastUtil.showToast(getActivity(), R.string.exchange_act_end);
                } else {
                    // List positions count the list's header row first, so position 1 maps to
                    // products index 0. The product id is passed as a string.
                    MallExchangeDetailActivity.startWithExchangeInfo(getActivity(),products.get(position - 1).id + "",exchangeInfo);
                }
            }
        });
    }

    private class ExchangeAdapter extends BaseListAdapter<ExchangeProductEn>{

        public ExchangeAdapter(List<ExchangeProductEn> data) {
            super(data);
        }

        @Override
        protected void bindItem(com.jalvidor.base.ui.adapter.ViewHolder viewHolder, ExchangeProductEn itemData, int position) {
            TextView mItemName = viewHolder.getTextView(R.id.item_name);
            mItemName.setText(itemData.merchandiseName);
            // consumeNumber is both the plural quantity and the format argument, so 30 selects the
            // plural form for 30 and fills in 30.
            viewHolder.getTextView(R.id.cost_gold).setText(mItemName.getResources().getQuantityString(R.plurals.mall_item_cost_gold, itemData.consumeNumber, itemData.consumeNumber));
            TextView mStatus = viewHolder.getTextView(R.id.tv_status);
            // Status 0 hides the label; any other status shows statusText.
            if (exchangeInfo.status == 0) {
                mStatus.setVisibility(View.GONE);
            } else {
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setText(statusText(exchangeInfo.status));
            }
            SimpleDraweeView mImage = (SimpleDraweeView) viewHolder.getView(R.id.item_image);
            mImage.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(itemData.imgUrl)));
            // The badge shows only for an exact, case-sensitive "limit".
            if (itemData.packageLimitSwitch.equals("limit")) {
                viewHolder.getView(R.id.iv_limit).setVisibility(View.VISIBLE);
            } else{
                viewHolder.getView(R.id.iv_limit).setVisibility(View.GONE);
            }
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.mall_entrance_activity_list_item;
        }

        /**
         * -1 and 1 map to fixed not-started and ended labels; 0 and every other value map to the
         * in-progress label.
         */
        private String statusText(int status){
            switch (status){
                case -1: return "未开始";
                case 1: return "已结束";
                default: return "进行中";
            }
        }
    }


}
