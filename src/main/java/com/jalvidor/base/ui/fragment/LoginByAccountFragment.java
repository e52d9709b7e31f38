/*
 * Drives the tenant account-and-password sign-in screen. It pre-fills the account and saved
 * tenant, checks the three inputs, and sends them to the login manager, adding a captcha when
 * needed. The sign button stays disabled until the hosting LoginActivity reports back through
 * handleLoginResult. The failure count from that report decides whether the captcha row is shown
 * and whether the next request includes the captcha text; the captcha is an image whose URL is
 * built from the current tenant and account. Tapping the alternative-login text opens an action
 * sheet that asks the activity to switch to a phone-based login fragment.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.net.Uri;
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
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.ActionSheet;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.activity.ForgetPwdActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.RegisterActivity;
import com.jalvidor.lib.util.FrescoUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 账号登录
 */
public class LoginByAccountFragment extends BaseFragment {

    /**
     * Fixed tenant code. Whenever it is non-empty it takes precedence over anything typed in
     * tenantEdit, and initViews hides the tenant input row.
     */
    private String tenantCode = "DHL";
    private EditText tenantEdit;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button signButton;
    private InputMethodManager inputMethodManager;

    private LinearLayout loginCodeLayout; //登录验证码
    private View dividerView;
    private EditText identifyCodeEdit; //验证码内容
    private SimpleDraweeView identifyImage; //验证码图片
    private TextView forgetPwdText = null;
    private TextView dynamicCodeText = null;

    /**
     * Latest failure count reported by handleLoginResult; the next sign-in compares it with
     * maxFailCount to decide whether captcha text is sent.
     */
    private int loginFailCount;
    private ActionSheet.ActionSheetDialog actionSheet = null;

    /**
     * Threshold shared by the sign-in click and updateLoginCodeVisibility: once the reported count
     * is 5 or more, the captcha row is shown and its text is sent.
     */
    private final int maxFailCount = 5;//登录失败达到5次后,显示验证码;

    private TextView registerText; //注册
    /**
     * Tenant passed to RegisterActivity; loadTenant resets it to empty and copies tenantCode into
     * it only when that is non-empty.
     */
    private String registerTenant = "";

    public LoginByAccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_by_account, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the keyboard go to the tenant field on every resume.
        showKeyboardDelayed(getActivity(), tenantEdit);
    }

    /**
     * Requests focus at once, then asks the input method to show the keyboard for that view after
     * 300 ms on a Timer thread, so the request comes after the view has taken focus.
     */
    private void showKeyboardDelayed(final Context context, final View view) {
        view.requestFocus();
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        };
        timer.schedule(timerTask, 300);
    }

    private void initViews(View v) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        accountEdit = (EditText) v.findViewById(R.id.account_edittext);
        passwordEdit = (EditText) v.findViewById(R.id.password_edittext);
        tenantEdit = (EditText) v.findViewById(R.id.tenant_edittext);

        signButton = (Button) v.findViewById(R.id.sign_btn);
        signButton.setOnClickListener(clickListener);

        loginCodeLayout = (LinearLayout) v.findViewById(R.id.ll_login_code);
        dividerView = v.findViewById(R.id.view_divider);
        identifyCodeEdit = (EditText) v.findViewById(R.id.identify_code_edittext);
        identifyImage = (SimpleDraweeView) v.findViewById(R.id.iv_identify);
        identifyImage.setOnClickListener(clickListener);

        registerText = (TextView) v.findViewById(R.id.tv_register);
        registerText.setOnClickListener(clickListener);

        forgetPwdText = (TextView) v.findViewById(R.id.forget_pwd_text);
        dynamicCodeText = (TextView) v.findViewById(R.id.dynamic_code_text);
        forgetPwdText.setOnClickListener(forgetPwdListener);
        dynamicCodeText.setOnClickListener(dynamicCodeListener);

        // With a fixed tenant code the tenant row is hidden; for the code "hm" the forgot-password
        // link is hidden as well.
        if (!TextUtils.isEmpty(tenantCode)) {
            v.findViewById(R.id.ll_tenant).setVisibility(View.GONE);
            if (tenantCode.equals("hm")) {
                forgetPwdText.setVisibility(View.GONE);
            }
        }

        // Pre-fills the last account code from the stored user and the tenant saved under the
        // "SHARE_Tenant" preference, placing the cursor after the tenant text.
        UserInfo2 userInfo = UserInfo2.getInstance(getActivity());
        if (userInfo != null) {
            String account = userInfo.account_code;
            accountEdit.setText(account);
            String tenantID = PreferenceHelper.getInstance().getString("SHARE_Tenant");
            if (!TextUtils.isEmpty(tenantID)) {
                tenantEdit.setText(tenantID);
                tenantEdit.setSelection(tenantID.length());
            }
        }

        // Runs last, so the register link's tenant is set from tenantCode once the views exist.
        loadTenant();
    }

    private View.OnClickListener forgetPwdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ForgetPwdActivity.start(getActivity());
        }
    };

    private View.OnClickListener dynamicCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sheet is built once and reused, so its item list is fixed by tenantCode at first
            // use; later taps only show it again.
            if (actionSheet == null) {
                actionSheet = new ActionSheet.ActionSheetDialog(getActivity(), getActivity().getSupportFragmentManager());
                actionSheet.setCancelText(R.string.close);
                // For tenant "hm" only the phone-password item exists, so only position 0 can be
                // chosen.
                if (tenantCode.equals("hm"))
                    actionSheet.addItems(getString(R.string.login_by_phone_pwd));
                else
                    actionSheet.addItems(getString(R.string.login_by_phone_pwd), getString(R.string.login_by_phone_code));
                actionSheet.setCancelable(false);
                actionSheet.setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet dialog, int position) {
                        LoginActivity.LoginType type = LoginActivity.LoginType.LoginByPhonePwd;
                        // Position 0 maps to phone-password login and any other position to
                        // phone-code login, matching the order in which the items were added.
                        if (position == 0) {
                            type = LoginActivity.LoginType.LoginByPhonePwd;
                        } else {
                            type = LoginActivity.LoginType.LoginByPhoneCode;
                        }
                        ((LoginActivity) mActivity).switchLoginType(type);
                    }

                    @Override
                    public void onDismiss(ActionSheet dialog, boolean isCancel) {

                    }
                });
            }
            actionSheet.build().show(getActivity().getSupportFragmentManager());

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.sign_btn:
                    MobclickAgent.onEvent(getActivity(), "10001");
                    // Hides the keyboard before checking the inputs, so it is dismissed even when
                    // a check fails.
                    inputMethodManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
                    // The account is trimmed but the password is sent as typed; the tenant code is
                    // trimmed only when passed to login.
                    String account = accountEdit.getText().toString().trim();
                    String password = passwordEdit.getText().toString();
                    String tenantCode = "";
                    if (!TextUtils.isEmpty(LoginByAccountFragment.this.tenantCode)) {
                        tenantCode = LoginByAccountFragment.this.tenantCode;
                    } else {
                        tenantCode = tenantEdit.getText().toString();
                    }
                    boolean isOK = checkInput(tenantCode, account, password);

                    if (isOK) {
                        // Stays disabled until handleLoginResult re-enables it; a failed input
                        // check leaves it enabled because this branch is skipped.
                        signButton.setEnabled(false);
                        //是否需要验证码
                        String identifyCode = "";
                        // Captcha text is sent only once the stored failure count has reached
                        // maxFailCount. For example, with 4 failures an empty code is sent even if
                        // something was typed.
                        if (loginFailCount >= maxFailCount) {
                            identifyCode = identifyCodeEdit.getText().toString().trim();
                        }
                        ((LoginActivity) mActivity).setProgressVisible(true);
                        ((LoginProtocol) appRuntime.getManager(0)).login(0, tenantCode.trim(), account, password, false, identifyCode);
                    }
                    break;

                case R.id.iv_identify:
                    // Tapping the captcha image loads a new one.
                    refreshCaptcha();
                    break;

                case R.id.tv_register:
                    RegisterActivity.start(getActivity(), registerTenant);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Requests tenant information for the fixed tenant code through the manager at index 3. With
     * no fixed code nothing is requested, and registration receives an empty tenant.
     */
    private void loadTenant() {
        registerTenant = "";
        if (!TextUtils.isEmpty(tenantCode)) {
            this.registerTenant = this.tenantCode;
            //获取机构相关信息
            ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
            apiDataManager.getTenantInfo(registerTenant);
        }
    }

    /**
     * Shows the register link only when a result is present and its config allows
     * self-registration; a null holder hides it.
     */
    public void updateRegisterVisibility(ResultHolder<RegisterConfig> holder) {
        if (holder != null && holder.data.hasOpenSelfRegister) {
            registerText.setVisibility(View.VISIBLE);
        } else {
            registerText.setVisibility(View.GONE);
        }
    }



    /**
     * Builds the captcha URL from the tenant in use and the trimmed account, each URL-encoded. For
     * example, tenant "DHL" and account "a b" give "...checkCode?tenant_code=DHL&user_code=a%20b".
     * The cached image for that URL is evicted first, so the same URL is fetched again rather than
     * served from cache.
     */
    public void refreshCaptcha() {
        String tenantCode = !TextUtils.isEmpty(this.tenantCode) ? this.tenantCode : tenantEdit.getText().toString();
        String account = accountEdit.getText().toString().trim();
        String captchaUrl = AppConfig.baseUrl + "certification/center/checkCode?tenant_code=" + Uri.encode(tenantCode)
                + "&user_code=" + Uri.encode(account);
        FrescoUtil.evict(captchaUrl);
        identifyImage.setImageURI(Uri.parse(captchaUrl));
    }

    /**
     * 输入校验
     */
    private boolean checkInput(String tenantCode, String account, String password) {
        // Checks run in the order tenant, account, password; the first empty one shows its toast
        // and stops, so only one message appears per attempt.
        if (TextUtils.isEmpty(tenantCode)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_tenant_id);
            return false;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_account);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_password);
            return false;
        }
        return true;
    }

    /**
     * Receives the outcome of a login request and stores the failure count. On a normal login it
     * passes the entered credentials, with type 0, to the activity's conflict confirmation; the
     * captcha text is included only if the captcha row is visible at that moment. The sign button
     * is re-enabled in every case before the captcha row is updated.
     */
    public void handleLoginResult(boolean normalLogin, int failCount) {
        loginFailCount = failCount;
        if (normalLogin) {
            String tenantCode = !TextUtils.isEmpty(this.tenantCode) ? this.tenantCode : tenantEdit.getText().toString();
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String identifyCode = "";
            if (loginCodeLayout.getVisibility() == View.VISIBLE) {
                identifyCode = identifyCodeEdit.getText().toString().trim();
            }
            ((LoginActivity) mActivity).confirmLoginConflict(0, account, password, tenantCode, identifyCode);
        }
        signButton.setEnabled(true);
        updateLoginCodeVisibility(failCount, normalLogin);
    }

    /**
     * A count of 5 or more shows the captcha row and divider, and on a non-normal result also
     * loads a new captcha image. A count below 5, such as 4, hides the row.
     */
    public void updateLoginCodeVisibility(int failCount, boolean normalLogin) {
        if (failCount >= maxFailCount) {
            loginCodeLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            if (!normalLogin)
                refreshCaptcha();
        } else {
            loginCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes the hosting activity and returns true to mark the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }
}
