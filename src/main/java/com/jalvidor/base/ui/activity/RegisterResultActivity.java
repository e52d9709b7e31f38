/*
 * Shows the outcome of a registration. With freeReview set it reports success and invites the user
 * to log in; otherwise it says the account awaits review. The back button just closes the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;

public class RegisterResultActivity extends TitlebarActivity implements View.OnClickListener {
	/**
	 * Filled in onResolveIntent; initViews branches on it, so it must be set before initViews
	 * runs.
	 */
	private boolean freeReview;

	public static void start(Context context, boolean freeReview) {
		if (context == null){
			return;
		}
		Intent intent = new Intent(context, RegisterResultActivity.class);

		Bundle bundle = new Bundle();

		bundle.putBoolean("freeReview", freeReview);

		intent.putExtra("Bundle", bundle);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_result);

		initViews();
	}


	@Override
	protected void onResolveIntent(Intent intent) {
		// Reads the nested bundle that start() writes under "Bundle".
		freeReview = getIntent().getBundleExtra("Bundle").getBoolean("freeReview");
	}

	private void initViews() {
		ImageView iv_register_result = (ImageView) findViewById(R.id.iv_register_result);
		TextView tv_register = (TextView) findViewById(R.id.tv_register);

		if (freeReview){
			setTitle(getString(R.string.register_success));
			iv_register_result.setImageResource(R.drawable.ic_register_success);
			tv_register.setText(getString(R.string.you_can_back_login));
		}else{
			setTitle(getString(R.string.wait_for_check));
			iv_register_result.setImageResource(R.drawable.ic_register_failed);
			tv_register.setText(getString(R.string.please_wait_for_check));
		}

		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}
}
