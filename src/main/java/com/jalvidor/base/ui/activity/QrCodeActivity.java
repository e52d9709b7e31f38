/*
 * Shows the signed-in user's QR code and name, both read from the cached UserInfo2 with no network
 * request, so the empty container goes straight to its normal style.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.QrCodeUtil;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

/**
 * 个人二维码
 */
public class QrCodeActivity extends TitlebarActivity {
    private ImageView qrImageView;
    private TextView nameView;
    private EmptyEmbeddedContainer emptyContainer;
    private static final String TAG = QrCodeActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setTitle(getString(R.string.qr_code));


        initViews();
        showUserInfo();
    }

    private void showUserInfo() {
        String userId = UserInfo2.getInstance(this).user_id;

        if (!TextUtils.isEmpty(userId)) {
            // The user id is encoded into a 200 by 200 bitmap. With an empty id no code is built
            // and the image view keeps its layout content.
            Bitmap bmp = QrCodeUtil.createQrCode(userId, 200, 200);
            qrImageView.setImageBitmap(bmp);
        }

        String userName = UserInfo2.getInstance(this).person_name;
        // An empty name leaves the name view as the layout defines it.
        if (!TextUtils.isEmpty(userName)) {
            nameView.setText(userName);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        context.startActivity(intent);
    }







    protected void initViews() {
        qrImageView = (ImageView)findViewById(R.id.iv_qr_code);
        nameView = (TextView) findViewById(R.id.tv_username);
        emptyContainer = (EmptyEmbeddedContainer)findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
