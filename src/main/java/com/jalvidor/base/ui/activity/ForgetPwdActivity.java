/*
 * Runs password recovery as two steps inside one container: a form that requests and checks a
 * code, then a form that sets the new password. showStep swaps the fragment and title and records
 * the step; each fragment is created on first use and reused afterwards. Progress is driven by the
 * account callbacks in pwdCallback, which is registered in onCreate and removed in onDestroy.
 * Successful verification moves to the change step, and a successful change opens the login screen
 * and finishes.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.AccountObserver;
import com.jalvidor.base.ui.fragment.ChangePwdFragment;
import com.jalvidor.base.ui.fragment.ForgetPwdFragment;
import com.jalvidor.lib.util.ToastUtil;

/**
 * 忘记密码主界面，整合2个纯界面：发送验证码界面、修改密码界面
 */
public class ForgetPwdActivity extends TitlebarActivity {

    private ForgetPwdFragment forgetPwdFragment = null;

    private ChangePwdFragment changePwdFragment = null;

    /**
     * 标识当前界面的状态
     */
    private PwdStep step = null;

    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ForgetPwdActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        showStep(PwdStep.FORGET_PWD);
        appRuntime.addObserver(pwdCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(pwdCallback);
    }

    /**
     * 2个状态决定显示何种类型的Fragment
     */
    private enum PwdStep {
        FORGET_PWD, CHANGE_PWD
    }

    private void showStep(PwdStep step) {
        this.step = step;
        FragmentTransaction t = fragmentManager.beginTransaction();
        switch (step) {
        case FORGET_PWD:
            if (forgetPwdFragment == null) {
                forgetPwdFragment = new ForgetPwdFragment();
            }
            // commitAllowingStateLoss lets the swap run even after state was saved, at the cost of
            // the swap possibly being lost if the activity is later restored from that state.
            t.replace(R.id.bind_content, forgetPwdFragment).commitAllowingStateLoss();
            setTitle(R.string.forget_pwd);
            break;

        case CHANGE_PWD:
            if (changePwdFragment == null) {
                changePwdFragment = new ChangePwdFragment();
            }
            t.replace(R.id.bind_content, changePwdFragment).commitAllowingStateLoss();
            setTitle(R.string.change_pwd);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the first step; from the change step it returns to
        // the first step instead.
        if (step == PwdStep.FORGET_PWD) {
            super.onBackPressed();
        } else if (step == PwdStep.CHANGE_PWD) {
            showStep(PwdStep.FORGET_PWD);
        }
    }

    /**
     * 校验失败时通知ForgetPwdFragment，成功自动切换到修改密码页面
     */
    private AccountObserver pwdCallback = new AccountObserver() {


        @Override
        public void onDynamicCode(boolean success) {
            // A successful code request only shows a toast, while a failure is passed to the
            // first-step fragment through onRequestFailed.
            if (success) {
                ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.dynamic_send_wait_receive));
            } else {
                if (forgetPwdFragment != null) {
                    forgetPwdFragment.onRequestFailed();
                }
            }
        }

        @Override
        public void onFindPwd(boolean success) {
            if (success) {
                // The step is switched before the first fragment hears of success; that fragment
                // instance is kept, so it can still be called after being replaced.
                showStep(PwdStep.CHANGE_PWD);
                if (forgetPwdFragment != null){
                    forgetPwdFragment.onVerifySuccess();
                }
            } else {
                if (forgetPwdFragment != null) {
                    forgetPwdFragment.onRequestFailed();
                }
            }
        }

        @Override
        public void onChangePassword(boolean ret) {
            // A failed change is not handled here; only success leaves the screen.
            if (ret) {
                ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.password_modify_succsee));
                LoginActivity.start(ForgetPwdActivity.this, false, false);
                finish();
            }
        }
    };
}
