/*
 * Handles sign-in with a phone number and a texted code. The send button checks tenant and phone,
 * asks the login manager for a code, and starts a 59-second countdown on the UI handler. The sign
 * button checks all three inputs and submits a login of type 2. The countdown runnable,
 * resetCountdown and onDetach share countdownSeconds and the pending callback, so the send button
 * is re-enabled either when the count runs out or when the fragment detaches. The hosting
 * LoginActivity reports the result through handleLoginResult, and back returns to the account
 * login type.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机号验证码登录
 */
public class LoginByBindPhoneCodeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fixed tenant code; when non-empty it overrides the typed tenant and hides the tenant row.
     */
    private String tenantCode = "DHL";
    private InputMethodManager inputMethodManager;

    private LinearLayout tenantLayout = null;
    private EditText tenantEdit = null;
    private EditText phoneEdit = null;
    private EditText codeEdit = null;

    private Button sendCodeButton = null;
    private Button signButton = null;

    /**
     * Seconds left to show on the send button; resetCountdown restores it to 59.
     */
    private int countdownSeconds = 59;

    public LoginByBindPhoneCodeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_by_bind_phone, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View v) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        signButton = (Button) v.findViewById(R.id.sign_btn);
        sendCodeButton = (Button) v.findViewById(R.id.send_dynamic_code_btn);

        tenantEdit = (EditText) v.findViewById(R.id.tenant_edittext);
        phoneEdit = (EditText) v.findViewById(R.id.phone_num_edittext);
        codeEdit = (EditText) v.findViewById(R.id.dynamic_code_edittext);
        tenantLayout = (LinearLayout) v.findViewById(R.id.ll_tenant);

        signButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(tenantCode)) {
            tenantLayout.setVisibility(View.GONE);
        }

        // Pre-fills the tenant field from the "SHARE_Tenant" preference when a stored user exists,
        // with the cursor at the end.
        UserInfo2 userInfo = UserInfo2.getInstance(getActivity());
        if (userInfo != null) {
            String tenantID = PreferenceHelper.getInstance().getString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenantID)) {
                tenantEdit.setText(tenantID);
                tenantEdit.setSelection(tenantID.length());
            }
        }

    }

    @Override
    public void onClick(View v) {
        //通过验证码登录
        if (v == sendCodeButton) {
            // The typed tenant is only the fallback; a non-empty fixed code replaces it.
            String tenantCode = tenantEdit.getText().toString();
            if (!TextUtils.isEmpty(this.tenantCode)) {
                tenantCode = this.tenantCode;
            }
            String phone = phoneEdit.getText().toString();
            if (checkSendCodeInput(tenantCode, phone)) {
                ((LoginProtocol) appRuntime.getManager(0)).requestDynamicCode(2, tenantCode, phone);
                // The button stays disabled for the whole countdown, whatever the code request
                // returns; the first tick runs one second later.
                sendCodeButton.setEnabled(false);
                ThreadPool.getUIHandler().postDelayed(countdownRunnable, 1000);
            }
        } else if (v == signButton) {
            String tenantCode = "";
            if (!TextUtils.isEmpty(this.tenantCode)) {
                tenantCode = this.tenantCode;
            } else {
                tenantCode = tenantEdit.getText().toString();
            }
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // Unlike the account screen, the keyboard is hidden and the analytics event logged
            // only after the inputs pass.
            if (checkSignInput(tenantCode, phone, code)) {
                MobclickAgent.onEvent(getActivity(), "10001");
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                // Re-enabled by handleLoginResult.
                signButton.setEnabled(false);
                ((LoginActivity) mActivity).setProgressVisible(true);
                ((LoginProtocol) appRuntime.getManager(0)).login(2, tenantCode.trim(), phone, code, false, "");
            }
        }
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the current value, then decrements it. The first tick shows "59s",
            // and the tick that shows "1s" brings the count to 0 and resets the button, so the
            // label runs from 59s down to 1s over about 59 seconds.
            sendCodeButton.setText(countdownSeconds + "s");
            countdownSeconds--;
            if (countdownSeconds == 0) {
                resetCountdown();
            } else {
                ThreadPool.getUIHandler().postDelayed(this, 1000);
            }
        }
    };

    public void resetCountdown() {
        // Removes any pending tick, so a reset during the countdown stops it rather than letting
        // it keep decrementing.
        ThreadPool.getUIHandler().removeCallbacks(countdownRunnable);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(R.string.send_dynamic_code));
        countdownSeconds = 59;
    }

    /**
     * Rejects an empty tenant, an empty phone, then a phone that fails the mobile-number check.
     * For the first problem found it shows a toast and focuses the field at fault.
     */
    private boolean checkSendCodeInput(String tenantCode, String phone) {
        if (TextUtils.isEmpty(tenantCode)) {
            ToastUtil.showToast(mActivity, R.string.please_input_tenant_id);
            tenantEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), R.string.input_phone_number_info);
            phoneEdit.requestFocus();
            return false;
        }
        if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), R.string.phone_number_error_retry);
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkSignInput(String tenantCode, String phone, String code) {
        if (TextUtils.isEmpty(tenantCode)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_tenant_id);
            tenantEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), R.string.input_phone_number_info);
            phoneEdit.requestFocus();
            return false;
        }
        if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), R.string.phone_number_error_retry);
            phoneEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), R.string.input_dynamic_code);
            codeEdit.requestFocus();
            return false;
        }
        // The whole code must be exactly six digits: "123456" passes, while "12345" or "12a456"
        // are rejected.
        if (!code.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), R.string.dynamic_error_retry);
            codeEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * On a normal result it forwards the phone and code, with type 2 and no captcha, to the
     * activity's conflict confirmation; the sign button is re-enabled in every case.
     */
    public void handleLoginResult(boolean normalLogin) {
        if (normalLogin) {
            String tenantCode = !TextUtils.isEmpty(this.tenantCode) ? this.tenantCode : tenantEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            ((LoginActivity) mActivity).confirmLoginConflict(2, phone, code, tenantCode, "");
        }
        signButton.setEnabled(true);
    }

    @Override
    public boolean onBackPressed() {
        ((LoginActivity) mActivity).switchLoginType(LoginActivity.LoginType.LOGIN);
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a pending countdown tick and restores the button, so no tick runs after the
        // fragment leaves its activity.
        resetCountdown();
    }
}
