/*
 * Shows one mall product, lets the user choose a quantity and requests an exchange of that product
 * for gold coins. loadDetail and exchangeProduct only send requests through the business manager,
 * and the replies come back asynchronously through detailListener, which is registered on
 * appRuntime for the activity's lifetime. The product detail fills the views and also drives every
 * later check. The goldCoin balance is read once in onCreate, is checked before the dialog opens,
 * while the quantity changes and again on confirm, and is lowered locally after a successful
 * exchange. After a success the flow goes to ExchangeConfirmActivity or
 * MallExchangeSuccessActivity, depending on the product type.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.ExchangeResult;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public class MallExchangeDetailActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Null until a detail reply for productId arrives or a saved state restores it. The exchange
     * button only gets its listener inside fillViews, so the dialog code can rely on it being set.
     */
    private MallDetailEn detail;
    private ConfirmDialog qtyDialog = null;
    /**
     * Local copy of the user's balance, cast to int for the whole-coin arithmetic below. It is
     * updated here and written back to coinManager after each successful exchange.
     */
    private int goldCoin = 0;
    /**
     * Last quantity parsed on the dialog's confirm button. It is reused when opening the confirm
     * screen and in onActivityResult.
     */
    private int exchangeQty = 0;
    private UserInfo2 coinManager;
    /**
     * Forwarded unchanged to the following screens. It is null when the activity was opened with
     * start(), which puts no exchange info in the intent.
     */
    private ExchangeInfoEn exchangeInfo;
    private String productId;

    private EmptyEmbeddedContainer emptyContainer;

    /**
     * The observer receives replies for any product, so each callback first matches the reply's
     * product id against this screen's productId.
     */
    private ActivityInfoListener detailListener = new ActivityInfoListener() {
        @Override
        public void onProductDetail(boolean success, String id, MallDetailEn detailEn) {
            if (success) {
                // A detail reply for another product is dropped, which leaves the container in
                // whatever state it was in.
                if (id.equals(productId)) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    detail = detailEn;
                    if (detail != null) {
                        fillViews();
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                // A failed load only switches to retry when nothing has been loaded yet. A detail
                // that is already set stays in place.
                if (detail == null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }

        }

        @Override
        public void onExchangeProduct(boolean success, String productId, int qty,ExchangeResult exchangeResult) {
            // TextUtils.equals tolerates null on either side. The parameter shadows the field, so
            // the field is reached through the qualified this.
            if (!TextUtils.equals(productId, MallExchangeDetailActivity.this.productId)) return;
            if (exchangeResult == null) return; // failed: the error was already toasted
            if (!TextUtils.isEmpty(exchangeResult.msg)){
                ToastUtil.showToast(MallExchangeDetailActivity.this,exchangeResult.msg);
            }
            // A non-zero rsp_code ends here, after any message was shown, and leaves the balance
            // untouched.
            if (exchangeResult.rsp_code !=0){
                return;
            }
           if (success) {
                // Example: cost_fee 50 and qty 3 lower goldCoin by 150. The new value is saved to
                // coinManager so the stored balance matches.
                goldCoin -= detail.cost_fee * qty;
                coinManager.setGoldCoin(goldCoin);
                // Material products go on to the confirm screen with the server's record id. All
                // other types go straight to the success screen.
                if ("material".equals(detail.product_type)) {
                    ExchangeConfirmActivity.start(MallExchangeDetailActivity.this, exchangeInfo, String.valueOf(exchangeResult.recordId), exchangeQty);
                } else {
                    MallExchangeSuccessActivity.start(MallExchangeDetailActivity.this, detail, qty,exchangeInfo);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_exchange_detail_act);
        setTitle(R.string.mall_item_detail_title);
        // Registered before the first request so that the reply has a receiver. It is removed
        // again in onDestroy.
        appRuntime.addObserver(detailListener);

        coinManager = UserInfo2.getInstance(this);
        goldCoin = (int) coinManager.getGoldCoin();

        emptyContainer = (EmptyEmbeddedContainer) this.findViewById(R.id.empty_container);
        // Retry re-sends the request with the current productId and does not reset the container
        // to loading.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadDetail();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(detailListener);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Only detail and productId survive a recreation. exchangeInfo is read from the intent
        // again in onResolveIntent.
        outState.putParcelable("data", detail);
        outState.putString("id", productId);
    }

    @Override
    protected void onRestoreData(Bundle savedState) {
        detail = savedState.getParcelable("data");
        productId = savedState.getString("id");
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        productId = intent.getStringExtra("product_id");
        // Reads the key that startWithExchangeInfo writes. Intents from start() still carry extras
        // because product_id is put, so the lookup yields null there.
        exchangeInfo = intent.getExtras().getParcelable("intent_exchange_info");
    }

    public static void start(Context context, String productId) {
        Intent intent = new Intent(context, MallExchangeDetailActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }

    public static void startWithExchangeInfo(Context context, String productId,ExchangeInfoEn exchangeInfo) {
        Intent intent = new Intent(context, MallExchangeDetailActivity.class);
        intent.putExtra("product_id", productId);
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_exchange_info",exchangeInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 加载商品详情
     */
    private void loadDetail() {
        ((UserBusinessManager) appRuntime.getManager(1)).loadProductDetail(productId);
    }

    /**
     * Binds every shown field of detail and decides whether the exchange button is active. It runs
     * each time a matching detail reply arrives.
     */
    private void fillViews() {
        TextView name = (TextView) this.findViewById(R.id.item_name);
        name.setText(detail.product_name);

        TextView goldText = (TextView) this.findViewById(R.id.cost_gold);
        // The fee is followed by the unit text, so a fee of 50 with a unit "c" shows "50c", and a
        // null unit shows "50".
        goldText.setText(detail.cost_fee + (detail.cost_fee_object == null?"":detail.cost_fee_object));

        SimpleDraweeView image = (SimpleDraweeView) this.findViewById(R.id.item_image);
        // Fresco shows the thumbnail URL first and then the full image. setOldController lets the
        // view reuse its current controller.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(ImageUrlUtil.getThumbnailUrl(detail.img_url)))
                .setImageRequest(ImageRequest.fromUri(detail.img_url))
                .setTapToRetryEnabled(false)
                .setOldController(image.getController())
                .setAutoPlayAnimations(true);
        image.setController(controllerBuilder.build());

        String spec = detail.product_spec == null ? "" : detail.product_spec;
        TextView productSpecTV = (TextView) this.findViewById(R.id.product_spec);
        productSpecTV.setText(getString(R.string.spec_model) + "：\t" + spec);

        TextView content = (TextView) this.findViewById(R.id.product_desc);
        content.setText(StringUtils.isEmpty(detail.product_desc) ? this.getString(R.string.no_desc) : detail.product_desc);
        TextView exchangeBtn = (TextView) this.findViewById(R.id.exchange_button);
        // Only exchangeable products get the click listener. Any other product gets a disabled
        // button relabeled as already exchanged.
        if (detail.exchangeable) {
            exchangeBtn.setOnClickListener(this);
            exchangeBtn.setEnabled(true);
        } else {
            exchangeBtn.setOnClickListener(null);
            exchangeBtn.setText(R.string.done_exchanged);
            exchangeBtn.setEnabled(false);
        }
    }

    /**
     * 兑换商品
     */
    private void exchangeProduct(int count) {
        ((UserBusinessManager) appRuntime.getManager(1)).exchangeProduct(productId, count);
    }

    /**
     * The positive button reads the typed quantity and checks it again against the balance before
     * anything is sent.
     */
    private void showQtyDialog() {
        qtyDialog = new ConfirmDialog.DialogBuilder(this)
                .setContentLayout(R.layout.mall_exchange_select_qty_dialog)
                .setPositiveButton(getString(R.string.okay), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        // The text is read when the button is clicked, so a typed value counts,
                        // not only the changes made with plus and minus.
                        String t = ((EditText) qtyDialog.findViewById(R.id.exchange_qty)).getText().toString();
                        try {
                            // Empty or non-numeric text goes to the catch, which shows a toast and
                            // closes the dialog. Example: cost 50, balance 120 and qty 3 need 150,
                            // which is more than 120, so the no-coin alert shows and no request is
                            // made.
                            exchangeQty = Integer.parseInt(t);
                            if (exchangeQty * detail.cost_fee  <= goldCoin) {
                                // 请求
                                exchangeProduct(exchangeQty);
                            } else {
                                showMessage(getString(R.string.no_enough_coin));
                            }
                        } catch (Exception ex) {
                            Toast.makeText(MallExchangeDetailActivity.this, getString(R.string.enter_right_num), Toast.LENGTH_LONG).show();
                            dialog.dismissDialog();
                        }

                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
        TextView inventoryTV = (TextView) qtyDialog.findViewById(R.id.tv_inventory);
        // is_num_limit 0 hides the stock line. Any other value shows the inventory through a
        // plural string.
        if (detail.is_num_limit == 0){
            inventoryTV.setVisibility(View.GONE);
        }else {
            inventoryTV.setVisibility(View.VISIBLE);
            inventoryTV.setText(getResources().getQuantityString(R.plurals.stocks_left,detail.inventory,detail.inventory));
        }
        TextView goldTV = (TextView) qtyDialog.findViewById(R.id.dialog_goldTV);
        goldTV.setText(String.format(getString(R.string.mall_item_exchange_my_gold), goldCoin));
        final TextView costGold = (TextView) qtyDialog.findViewById(R.id.cost_gold);
        costGold.setText(detail.cost_fee + (detail.cost_fee_object == null?"":detail.cost_fee_object));
        final EditText et = (EditText) qtyDialog.findViewById(R.id.exchange_qty);

        // For limited products the start value is the smaller of the inventory and 1, for example
        // inventory 0 gives 0 and inventory 5 gives 1. Unlimited products start at 1.
        int inventory = Math.min(detail.inventory,1);
        et.setText(String.valueOf(detail.is_num_limit==0?1:inventory));
        final ImageView plus = (ImageView) qtyDialog.findViewById(R.id.plus);
        // Plus adds one only when every limit below allows it. Otherwise it returns silently and
        // leaves the field and the cost text as they are.
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = et.getText().toString();
                try {
                    int count = Integer.parseInt(t);
                    int newCount = count + 1;
                    if ("course".equals(detail.product_type)){
                        if (!detail.exchangeable){
                            return;
                        }
                        if (newCount >= 1){
                            return;
                        }
                    }
                    // With limited stock the count cannot pass the inventory. Example: inventory 3
                    // and count 3 give newCount 4, so the count stays at 3.
                    if (detail.is_num_limit == 1){
                        if (newCount > detail.inventory){
                            return;
                        }
                    }
                    // Example: cost 50, balance 120 and count 2 give newCount 3, which needs 150,
                    // so the count stays at 2. When the step is allowed, the cost text shows the
                    // new total.
                    int goldNeeded = detail.cost_fee * newCount;
                    if (goldNeeded <= goldCoin) {
                        et.setText(String.valueOf(newCount));
                        costGold.setText(goldNeeded + (detail.cost_fee_object == null?"":detail.cost_fee_object));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(MallExchangeDetailActivity.this, getString(R.string.enter_right_num), Toast.LENGTH_LONG).show();
                }

            }
        });


        final ImageView minus = (ImageView) qtyDialog.findViewById(R.id.minus);
        // Minus never goes below 1, since a count of 1 gives newCount 0, which is ignored. No
        // balance check is needed when the total falls.
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = et.getText().toString();
                try {
                    int count = Integer.parseInt(t);
                    int newCount = count - 1;
                    if (newCount > 0) {
                        int goldNeeded = detail.cost_fee * newCount;
                        et.setText(String.valueOf(newCount));
                        costGold.setText(goldNeeded + (detail.cost_fee_object == null?"":detail.cost_fee_object));
                    }
                } catch (Exception ex) {
                    Toast.makeText(MallExchangeDetailActivity.this, getString(R.string.enter_right_num), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Simple alert with a single acknowledge button.
     */
    private void showMessage(String msg) {
        ConfirmDialog.showAlert(this, getString(R.string.dlg_title), msg, getString(R.string.i_known));
    }

    @Override
    public void onClick(View v) {
        // The balance must cover at least one unit before the quantity dialog opens.
        if (goldCoin >= detail.cost_fee) {
            showQtyDialog();
        } else {
            showMessage(getString(R.string.no_enough_coin));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // For request code 1002 this opens the success screen with the last dialog quantity,
        // whatever the resultCode, and then closes this screen.
        if (requestCode ==1002){
            MallExchangeSuccessActivity.start(this,detail,exchangeQty,exchangeInfo);
            finish();
        }
    }
}
