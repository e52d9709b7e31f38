/*
 * Makes the user set a new password before going on. Back is swallowed and the left title button
 * is hidden, so the screen offers two actions: confirming a change, or ignoring it, which logs
 * out. A confirmed change is checked locally, sent through the business manager, and on success
 * starts a logout whose completion arrives at modifyListener. passwordListener also sends a
 * successful user-info load either to phone binding or to a fresh home task. Both listeners are
 * registered in onCreate and removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.AccountObserver;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.nd.tracker.AnalyticsApi;

public class PasswordChangeActivity extends TitlebarActivity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView ignoreView;
    private View confirmButton;


    /**
     * Receives the logout started after a password change or by the ignore link, then closes the
     * progress dialog and calls AnalyticsApi.logout.
     */
    private AccountObserver modifyListener = new AccountObserver() {
        @Override
        public void onLogout(boolean success) {
            dismissProgress();
            AnalyticsApi.logout();
        }
    };
    private ActivityInfoListener passwordListener = new ActivityInfoListener() {

        @Override
        public void onGetUserInfo(boolean success, UserInfo2 obj) {
            dismissProgress();
            if (success) {
                // When the phone-binding switch is on and the user has no bound phone, binding
                // comes first; in every other successful case the user goes to HomeActivity.
                if (((UserBusinessManager) appRuntime.getManager(1)).bindMobilePhoneSwitchOn) {
                    // 是否绑定手机号码
                    if (StringUtils.isEmpty(UserInfo2.getInstance(PasswordChangeActivity.this).getBinded_mobile_phone())) {
                        BindPhoneNumberActivity.start(PasswordChangeActivity.this, "", true);
                    } else {
                        Intent intent = new Intent(PasswordChangeActivity.this.context, HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK drops the existing back stack, this
                        // screen included, so pressing back on the home screen cannot come back
                        // here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PasswordChangeActivity.this.context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(PasswordChangeActivity.this.context, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PasswordChangeActivity.this.context.startActivity(intent);
                }
            }
        }

        @Override
        public void onChangePassword(boolean success) {
            if (success) {
                ToastUtil.showToast(context, context.getString(R.string.password_modify_success_then_login));

                // The request progress dialog is swapped for a logout one, which modifyListener
                // dismisses when onLogout arrives.
                dismissProgress();
                showProgress(getString(R.string.logouting));
                ((LoginProtocol) appRuntime.getManager(0)).logout(appRuntime, false);
                ((UserBusinessManager) appRuntime.getManager(1)).removeObserver(passwordListener);
            } else {
                dismissProgress();
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the soft keyboard before either branch shows a toast or a progress dialog.
            BaseActivity.closeInputMethod(PasswordChangeActivity.this);
            int id = v.getId();
            UserBusinessManager userBusinessManager =
                    (UserBusinessManager) appRuntime.getManager(1);
            if (id == R.id.password_layout_btn) {
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                String repeatPwd = confirmPwdEdit.getText().toString().trim();
                // Checks run in order and only the first failure is shown; for example, old "a",
                // new "b" and an empty repeat show the repeat prompt.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtil.showToast(context, context.getString(R.string.please_input_old_password));
                } else if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.showToast(context, context.getString(R.string.input_new_pwd));
                } else if (TextUtils.isEmpty(repeatPwd)) {
                    ToastUtil.showToast(context, context.getString(R.string.input_new_pwd_repeat));
                } else if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
                    ToastUtil.showToast(context, context.getString(R.string.password_twice_not_same));
                } else if (oldPwd.equals(newPwd)) {
                    ToastUtil.showToast(context, context.getString(R.string.password_same_with_old));
                } else {
                    showProgress(context.getString(R.string.requesting_data));
                    // Emptiness checks use trimmed text, but the raw field text is sent, so surrounding
                    // spaces become part of the password.
                    userBusinessManager.changePassword(oldPwdEdit.getText().toString(), newPwdEdit.getText().toString());
                }
            } else if (id == R.id.tvIgnore) {
                // Ignoring skips all validation and logs out at once, without a progress dialog.
                ElnRuntime appRuntime = (ElnRuntime) BaseApplication.getInstance().getAppRuntime();
                ((LoginProtocol) appRuntime.getManager(0)).logout(appRuntime, false);
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordChangeActivity.class);
        // SINGLE_TOP avoids a second copy when this screen is already on top, and NEW_TASK lets
        // callers start it from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_layout);
        setTitle(R.string.change_origin_pwd);
        // Hiding this button, together with the empty onBackPressed, leaves confirm and ignore as
        // the ways off this screen.
        leftBtn.setVisibility(View.GONE);

        initViews();

        appRuntime.addObserver(modifyListener);
        appRuntime.addObserver(passwordListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(modifyListener);
        appRuntime.removeObserver(passwordListener);
    }

    private void initViews() {
        oldPwdEdit = (EditText) findViewById(R.id.password_layout_old_ET);
        newPwdEdit = (EditText) findViewById(R.id.password_layout_newPW_ET);
        confirmPwdEdit = (EditText) findViewById(R.id.password_layout_confirmPW_ET);
        ignoreView = (TextView) findViewById(R.id.tvIgnore);
        // Underlines the ignore label so it reads as a link.
        ignoreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        confirmButton = findViewById(R.id.password_layout_btn);
        confirmButton.setOnClickListener(clickListener);
        ignoreView.setOnClickListener(clickListener);
    }

    // 强制覆盖返回按钮
    @Override
    public void onBackPressed() {

    }
}
