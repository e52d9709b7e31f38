package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.lib.util.ToastUtil;

/**
 * 兑换确认: after material goods were exchanged, the user writes the remark of the exchange record
 * (what the delivery needs: name, phone, address) and sends it (mall/writeDescription); the screen
 * closes once it has been taken, and the product screen goes on to the success screen.
 */
public class ExchangeConfirmActivity extends TitlebarActivity implements TitlebarClickListener {

    private EditText remarkEditText;
    private String recordId;
    /**
     * Set while the remark is being sent, so a second tap sends nothing.
     */
    private boolean submitting = false;

    private ActivityInfoListener confirmListener = new ActivityInfoListener() {
        @Override
        public void onExchangeDescriptionWritten(boolean success, String id) {
            // Other screens' records are not this screen's business.
            if (id == null || !id.equals(recordId)) {
                return;
            }
            dismissProgress();
            // Cleared on either outcome, so after a failure the remark can be sent again.
            submitting = false;
            if (success) {
                // RESULT_OK under request 1002 tells the product screen to go on to the success
                // screen.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showToast(ExchangeConfirmActivity.this, R.string.commit_fail);
            }
        }
    };

    /**
     * Request code 1002 is what the product screen waits for to show the success screen.
     */
    public static void start(Activity activity, ExchangeInfoEn exchangeInfo, String recordId, int qty) {
        Intent intent = new Intent(activity, ExchangeConfirmActivity.class);
        intent.putExtra("record_id", recordId);
        intent.putExtra("exchange_qty", qty);
        Bundle bundle = new Bundle();
        bundle.putParcelable("exchange_info", exchangeInfo);
        intent.putExtras(bundle);
        // The product screen matches the result on 1002.
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_confirm);
        setTitle(R.string.exchange_confirm_title);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.submit);
        setTitlebarClickListener(2, this);

        recordId = getIntent().getStringExtra("record_id");
        int qty = getIntent().getIntExtra("exchange_qty", 0);
        ExchangeInfoEn exchangeInfo = getIntent().getParcelableExtra("exchange_info");
        // A missing exchange shows an empty name, and a missing quantity shows 0.
        String source = exchangeInfo == null || exchangeInfo.name == null ? "" : exchangeInfo.name;
        TextView infoText = (TextView) findViewById(R.id.tv_exchange_info);
        infoText.setText(getString(R.string.exchange_confirm_info, source, qty));
        remarkEditText = (EditText) findViewById(R.id.et_exchange_remark);

        appRuntime.addObserver(confirmListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(confirmListener);
    }

    @Override
    public boolean onTitlebarClick(View v) {
        // After success the screen is finishing, and while a send is out submitting is set. Either
        // way a tap sends nothing.
        if (isFinishing() || submitting) {
            return true;
        }
        // The remark is trimmed, so a whitespace-only remark is refused like an empty one.
        String remark = remarkEditText.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtil.showToast(this, R.string.content_not_empty);
            return true;
        }
        // Set before the request, so taps during the progress dialog are ignored.
        submitting = true;
        showProgress(getString(R.string.committing_wait));
        ((UserBusinessManager) appRuntime.getManager(1)).writeExchangeDescription(recordId, remark);
        return true;
    }
}
