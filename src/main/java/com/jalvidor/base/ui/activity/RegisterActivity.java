/*
 * Handles the asynchronous side of tenant registration. Requesting a code disables the send button
 * and starts a once-a-second countdown on the UI handler. A failed code request, or the countdown
 * reaching zero, restores the button. A successful registration opens the result screen with the
 * server's freeReview flag and closes this form; a failed one leaves the form open.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.CourseReviewSetting;
import com.jalvidor.base.moment.AccountObserver;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Registration form for one tenant: it validates input locally, asks the server for an SMS code
 * and submits the registration, receiving both results through observers registered with
 * appRuntime.
 */
public class RegisterActivity extends TitlebarActivity implements View.OnClickListener {
	private EditText et_account_name, et_user_name, et_phone, et_short_msg, et_pwd, et_pwd_confirm,et_note;
	private Button btn_send_code, btn_register;

	/**
	 * Seconds shown on the send button during the countdown; resetCountdown puts it back to 59.
	 */
	private int count = 59;
	/**
	 * Passed with both the code request and the registration; it is set only from the launching
	 * intent.
	 */
	private String tenantCode;

	/**
	 * Packs the tenant code into a nested bundle under "Bundle", which onResolveIntent reads back
	 * from the same key. A null context starts nothing.
	 */
	public static void start(Context context, String tenantCode) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, RegisterActivity.class);

		Bundle bundle = new Bundle();

		bundle.putString("Tenant_code", tenantCode);

		intent.putExtra("Bundle", bundle);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initViews();

		// Registered here and removed in onDestroy, so the listeners receive results only while
		// this screen exists.
		appRuntime.addObserver(smsCodeListener);
		appRuntime.addObserver(registerListener);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		// Relies on the nested bundle written by start(); if the activity is launched without it,
		// getBundleExtra returns null and this line throws.
		tenantCode = intent.getBundleExtra("Bundle").getString("Tenant_code");
	}

	private void initViews() {
		setTitle(getString(R.string.register));

		et_account_name = (EditText) findViewById(R.id.et_account_name);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_short_msg = (EditText) findViewById(R.id.et_short_msg);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
		et_note = (EditText) findViewById(R.id.et_note);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_register = (Button) findViewById(R.id.btn_register);

		btn_send_code.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		appRuntime.removeObserver(smsCodeListener);
		appRuntime.removeObserver(registerListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_send_code:
				sendIdentifyCode();
				break;
			case R.id.btn_register:
				submitRegister();
				break;
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure with a toast, usually focusing the
	 * failing field. For example, an empty user name is reported even when the phone is also
	 * invalid. A password mismatch shows a toast without moving focus. When all checks pass, a
	 * progress dialog is shown and registerListener dismisses it.
	 */
	private void submitRegister() {
		String userName = et_user_name.getText().toString().trim();
		String accountName = et_account_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String shortMsg = et_short_msg.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		String pwdConfirm = et_pwd_confirm.getText().toString().trim();
		String note = et_note.getText().toString().trim();

		if (TextUtils.isEmpty(userName)) {
			ToastUtil.showToast(this, getString(R.string.identify_input_name));
			et_user_name.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(accountName)) {
			ToastUtil.showToast(this, getString(R.string.please_input_user_name));
			et_account_name.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, getString(R.string.input_phone_number));
			et_phone.requestFocus();
			return;
		}

		if (!RegexValidateUtil.checkMobileNumber(phone)) {
			ToastUtil.showToast(this, getString(R.string.phone_number_error_retry));
			et_phone.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(shortMsg)) {
			ToastUtil.showToast(this, getString(R.string.input_identify_code));
			et_short_msg.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(this, getString(R.string.please_input_password));
			et_pwd.requestFocus();
			return;
		}

		if (!pwd.equals(pwdConfirm)) {
			ToastUtil.showToast(this, getString(R.string.twice_pwd_difference));
			return;
		}

		if(TextUtils.isEmpty(note)){
			note = "";
		}
		// The manager fetched with getManager(3) is cast to ApiDataManager; the result comes back
		// through registerListener.respUserRegister.
		showProgress(getString(R.string.register_now));
		((ApiDataManager) appRuntime.getManager(3)).registerTenantUser(tenantCode, userName, accountName, phone, shortMsg, pwd, pwdConfirm,note);
	}

	/*
	* 发送验证码
	* */
	private void sendIdentifyCode() {
		// Only the phone field is needed to request a code, and it must pass the same two checks
		// as in submitRegister.
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, getString(R.string.input_phone_number));
			et_phone.requestFocus();
			return;
		}

		if (!RegexValidateUtil.checkMobileNumber(phone)) {
			ToastUtil.showToast(this, getString(R.string.phone_number_error_retry));
			et_phone.requestFocus();
			return;
		}

		if (!TextUtils.isEmpty(phone)) {
			((LoginProtocol) appRuntime.getManager(0)).requestDynamicCode(4, tenantCode, phone);
			btn_send_code.setEnabled(false);
			ThreadPool.getUIHandler().postDelayed(this.countdownRunnable, 1000);
		}
	}

	/**
	 * On failure the countdown stops at once so the user can request again; on success the running
	 * countdown is left alone.
	 */
	private AccountObserver smsCodeListener = new AccountObserver() {
		@Override
		public void onDynamicCode(boolean success) {
			if (success) {
				ToastUtil.showToast(RegisterActivity.this, RegisterActivity.this.getString(R.string.dynamic_send_wait_receive));
			} else {
				resetCountdown();
			}
		}
	};

	private ApiResponseDispatcher registerListener = new ApiResponseDispatcher() {
		@Override
		public void respUserRegister(boolean success, ResultHolder<CourseReviewSetting> result) {
			dismissProgress();
			if (success) {
				// The server's flag decides which message RegisterResultActivity shows, and this
				// form is finished so it is no longer in the back stack.
				boolean freeReview = result.data.freeReview;
				RegisterResultActivity.start(RegisterActivity.this, freeReview);
				RegisterActivity.this.finish();
			}
		}
	};

	/**
	 * Each tick shows the current value and then decrements, so the button reads 59s, 58s, down to
	 * 1s. After showing 1s, count hits 0 and resetCountdown restores the button instead of
	 * scheduling another tick.
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			btn_send_code.setText(count + "s");
			count--;
			if (count == 0) {
				RegisterActivity.this.resetCountdown();
			} else {
				ThreadPool.getUIHandler().postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Removing pending callbacks first keeps a queued tick from overwriting the restored label;
	 * count returns to 59 for the next request.
	 */
	public void resetCountdown() {
		ThreadPool.getUIHandler().removeCallbacks(this.countdownRunnable);
		btn_send_code.setEnabled(true);
		btn_send_code.setText(this.getString(R.string.send_identify_code));
		count = 59;
	}
}
