/*
 * Shows the result of an exchange and suggests more products. The product detail, the quantity and
 * exchangeInfo come from intent extras written by start. exchangeInfo's id becomes the key for the
 * random-merchandise request, and the listener only accepts replies with that key. fillGrid lays
 * each accepted list into table rows of two items. Tapping an item opens its detail screen with
 * the same exchangeInfo and closes this screen, while the history and entrance buttons lead to the
 * other mall screens.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MallExchangeSuccessActivity extends TitlebarActivity {

    private MallDetailEn detail;
    private List<ExchangeProductEn> hotItems = new ArrayList<>();
    private TableLayout gridLayout = null;
    private LayoutInflater inflater;
    private int exchangeQty;
    private ExchangeInfoEn exchangeInfo;
    /**
     * Used both as the request key in loadHotItems and as the filter in the listener.
     */
    private int exchangeId;

    private ActivityInfoListener listener = new ActivityInfoListener() {
        @Override
        public void onRandomMerchandise(boolean success, String key, List<ExchangeProductEn> items) {
            // Replies carrying any other key belong to other requests and are ignored.
            if (success && key.equals(String.valueOf(exchangeId))) {
                if (items != null && items.size() > 0) {
                    // Empty or null lists change nothing. Otherwise the items are appended and
                    // fillGrid walks the whole hotItems list.
                    hotItems.addAll(items);
                    fillGrid();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_exchange_success_activity);
        appRuntime.addObserver(listener);
        inflater = getLayoutInflater();
        Bundle bundle = this.getIntent().getExtras();
        exchangeQty = bundle.getInt("exchange_qty");
        exchangeInfo = getIntent().getExtras().getParcelable("exchange_info");
        // exchangeInfo is dereferenced here, so this screen expects start to have been given one.
        exchangeId = exchangeInfo.id;
        detail = bundle.getParcelable("item_detail");
        initViews();
        loadHotItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    public static void start(Context context, MallDetailEn detail, int qty,ExchangeInfoEn exchangeInfo) {
        Intent intent = new Intent(context, MallExchangeSuccessActivity.class);
        intent.putExtra("item_detail", detail);
        intent.putExtra("exchange_qty", qty);
        Bundle bundle = new Bundle();
        bundle.putParcelable("exchange_info",exchangeInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initViews() {
        setTitle(R.string.mall_exchange_success_title);
        TextView itemName = (TextView) findViewById(R.id.item_name);
        itemName.setText(detail.product_name);
        TextView qty = (TextView) findViewById(R.id.item_qty);
        // Quantities of 10 or more are capped in the label: 3 shows "x3" and 12 shows "x9+".
        if (exchangeQty < 10) {
            qty.setText("x" + exchangeQty);
        } else {
            qty.setText("x9+");
        }
        ImageView image = (ImageView) findViewById(R.id.item_image);
        image.setImageURI(Uri.parse(ImageUrlUtil.getThumbnailUrl(detail.img_url)));
        gridLayout = (TableLayout) findViewById(R.id.hot_items_grid);
        TextView historyBtn = (TextView) findViewById(R.id.history_btn);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallExchangeHistoryActivity.start(MallExchangeSuccessActivity.this);

            }
        });
        TextView enterBtn = (TextView) findViewById(R.id.entrance_btn);
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entrance button opens the exchange screen and closes this one, while the
                // history button leaves this screen on the stack.
                ExchangeActivity.start(MallExchangeSuccessActivity.this);
                finish();
            }
        });
    }

    private void loadHotItems() {
        ((UserBusinessManager) appRuntime.getManager(1)).loadRadonMerchandise(String.valueOf(exchangeId));
    }

    /**
     * 填充热销产品列表
     */
    private void fillGrid() {
        // Steps by two so that each row holds a pair. Five items give the rows (0,1), (2,3) and
        // (4), with the last row holding a single item.
        for (int i = 0; i < hotItems.size(); i += 2) {
            TableRow row = new TableRow(this);
            row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            View itemView = createItemView(hotItems.get(i));
            row.addView(itemView);
            if (hotItems.size() > i + 1) {
                row.addView(itemView = createItemView(hotItems.get(i + 1)));
            }
            row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
            gridLayout.addView(row);
        }
    }

    /**
     * 创建热销产品栏目视图
     */
    private View createItemView(final ExchangeProductEn product) {
        // Inflated without a parent, and the row built in fillGrid attaches it.
        final View view = inflater.inflate(R.layout.mall_exchange_success_activity_grid_item, null);
        TextView name = (TextView) view.findViewById(R.id.item_name);
        ImageView limitBtn = (ImageView) view.findViewById(R.id.iv_limit);
        name.setText(product.merchandiseName);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.item_image);
        image.setImageURI(Uri.parse(ImageUrlUtil.getThumbnailUrl(product.imgUrl)));

        // The "limit" value shows the badge and any other value hides it. equals is called on
        // packageLimitSwitch, so that field must not be null.
        if (product.packageLimitSwitch.equals("limit")) {
            limitBtn.setVisibility(View.VISIBLE);
        } else {
            limitBtn.setVisibility(View.GONE);
        }

        view.setTag(product);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The product id is passed as a string together with the same exchangeInfo, so the
                // next detail screen keeps the exchange context. This screen then finishes.
                MallExchangeDetailActivity.startWithExchangeInfo(MallExchangeSuccessActivity.this, String.valueOf(product.id),exchangeInfo);
                finish();
            }
        });
        return view;
    }
}
