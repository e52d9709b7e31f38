/*
 * Handles sign-in with a phone number and password. The sign button picks the fixed or typed
 * tenant, checks tenant, phone and password, hides the keyboard and submits a login of type 1. The
 * button then stays disabled until the hosting LoginActivity calls handleLoginResult. On a normal
 * result the same inputs go to the activity's conflict confirmation, and back switches the
 * activity to the account login type.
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
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机号密码登录
 */
public class LoginByBindPhonePwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fixed tenant code; when non-empty it replaces the typed tenant, and initViews hides the
     * tenant row.
     */
    private String tenantCode = "DHL";
    private InputMethodManager inputMethodManager;

    private LinearLayout tenantLayout = null;
    private EditText tenantEdit = null;
    private EditText phoneEdit = null;
    private EditText passwordEdit = null;
    private Button signButton = null;
    private TextView statusMessage= null;

    public LoginByBindPhonePwdFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_by_bind_phone_pwd, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        tenantEdit = (EditText) v.findViewById(R.id.tenant_edittext);
        phoneEdit = (EditText) v.findViewById(R.id.phone_num_edittext);
        passwordEdit = (EditText) v.findViewById(R.id.password_edittext);
        signButton = (Button) v.findViewById(R.id.sign_btn);

        // The phone field's hint is set in code, overriding any hint given in the layout.
        phoneEdit.setHint(R.string.input_phone_number);

        tenantLayout = (LinearLayout) v.findViewById(R.id.ll_tenant);

        signButton.setOnClickListener(this);
        statusMessage = (TextView) v.findViewById(R.id.login_status_message);

        if (!TextUtils.isEmpty(tenantCode)) {
            tenantLayout.setVisibility(View.GONE);
        }

        // Pre-fills the tenant field from the "SHARE_Tenant" preference when a stored user exists,
        // with the cursor after the text.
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
        if (v == signButton) {
            String tenantCode = "";
            if (!TextUtils.isEmpty(this.tenantCode)) {
                tenantCode = this.tenantCode;
            } else {
                tenantCode = tenantEdit.getText().toString();
            }
            String phone = phoneEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // Phone and password are sent as typed, without trimming; only the tenant is trimmed
            // for the request.
            if (checkInput(tenantCode, phone, password)) {
                MobclickAgent.onEvent(getActivity(), "10001");
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                // Re-enabled by handleLoginResult whatever the outcome.
                signButton.setEnabled(false);
                ((LoginActivity) mActivity).setProgressVisible(true);
                ((LoginProtocol) appRuntime.getManager(0)).login(1, tenantCode.trim(), phone, password, false, "");
            }
        }
    }

    /**
     * Checks tenant, phone, mobile-number format, then password, stopping at the first failure
     * with a toast and focus on that field. The null-or-equals checks treat empty text the same
     * way TextUtils.isEmpty does.
     */
    private boolean checkInput(String tenantCode, String phone, String password) {
        if (tenantCode == null || tenantCode.equals("")) {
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
        if (password == null || password.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.please_input_password);
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * On a normal result it forwards the current phone and password, with type 1 and no captcha,
     * to the activity's conflict confirmation; the sign button is re-enabled in every case.
     */
    public void handleLoginResult(boolean normalLogin) {
        if (normalLogin) {
            String tenantCode = !TextUtils.isEmpty(this.tenantCode) ? this.tenantCode : tenantEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            ((LoginActivity) mActivity).confirmLoginConflict(1, phone, password, tenantCode, "");
        }
        signButton.setEnabled(true);
    }

    /**
     * Back returns the activity to the account login type and reports the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        ((LoginActivity) mActivity).switchLoginType(LoginActivity.LoginType.LOGIN);
        return true;
    }
}
