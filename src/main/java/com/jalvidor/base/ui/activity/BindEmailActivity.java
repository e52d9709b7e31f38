/*
 * Email binding screen that swaps four fragments in one container, choosing the first from whether
 * the caller passed an already bound email. Fragments talk to the activity through their callback
 * interfaces; it forwards bind, resend and unbind requests to the user business manager and moves
 * between screens when ActivityInfoListener notifications come back. pendingEmail holds the
 * address last submitted so the later bound notification can be matched against it, and boundEmail
 * mirrors what saveBoundEmail writes to UserInfo2.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.fragment.BindEmailFragment;
import com.jalvidor.base.ui.fragment.BindEmailFreshFragment;
import com.jalvidor.base.ui.fragment.BindEmailSucFragment;
import com.jalvidor.base.ui.fragment.UnbindEmailFragment;

/**
 * 绑定邮箱页面
 */
public class BindEmailActivity extends TitlebarActivity implements BindEmailFragment.BindEmailCallback,BindEmailFreshFragment.BindEmailFreshCallback,BindEmailSucFragment.BindEmailSucCallback,UnbindEmailFragment.Delegate{

    private enum BindScreen{
        BIND,   // 输入邮箱页面
        FRESH,  // 绑定邮箱点击提交后，验证邮箱页面
        SUC,    // 验证邮箱成功, 绑定邮箱成功页面
        UNBIND, // 解绑邮箱页面
    }

    /**
     * Set only by showScreen and read by onBackPressed to treat the verification screen
     * differently.
     */
    private BindScreen currentScreen;
    private String boundEmail = null; //已绑定的邮箱，为null 表示未绑定
    private String pendingEmail = null; //将要绑定的邮箱

    /**
     * Each fragment is created on first use and then reused, so bindFragment stays reachable for
     * reset and restoreState after the screen has moved on.
     */
    private BindEmailFragment bindFragment = null;
    private BindEmailFreshFragment freshFragment = null;
    private BindEmailSucFragment successFragment = null;
    private UnbindEmailFragment unbindFragment = null;

    // 启动绑定邮箱界面(用于调用此界面的Activity获取绑定结果)
    public static void start(Context context,String boundEmail)
    {
        // Does nothing for a null context and starts nothing for a non-Activity one, since the
        // result goes to the caller's onActivityResult under request code 1002; a null boundEmail
        // adds no extra, so the screen opens on the binding form.
        if (context != null)
        {
            Intent intent = new Intent(context, BindEmailActivity.class);
            if (boundEmail != null) {
                intent.putExtra("bind_email", boundEmail);
            }
            if (context instanceof Activity)
            {
                ((Activity) context).startActivityForResult(intent, 1002);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        // The listener is a field initialised when the instance is built, so it is non-null here;
        // onDestroy removes it.
        appRuntime.addObserver(activityInfoListener);
        Intent intent = getIntent();
        boundEmail = intent.getStringExtra("bind_email");
        //进行第一次页面的显示（根据没有绑定邮箱时显示绑定页面，否则显示解绑页面）
        showScreen(boundEmail == null ? BindScreen.BIND : BindScreen.UNBIND);
    }

    private void showScreen(BindScreen screen)
    {
        // Guards against switching after onDestroy or finish, since this also runs from runtime
        // notifications.
        if (destroyed || isFinishing())
        {
            return;
        }
        currentScreen = screen;
        FragmentTransaction fragTr = fragmentManager.beginTransaction();
        switch (currentScreen)
        {
            case BIND:
                if (bindFragment == null){
                    bindFragment = new BindEmailFragment();
                }
                fragTr.replace(R.id.bind_content, bindFragment);
                // commitAllowingStateLoss lets the switch go through after state has been saved,
                // where a plain commit throws IllegalStateException; the change may then be lost
                // if the activity is recreated.
                fragTr.commitAllowingStateLoss();
                setTitle(R.string.input_email_title);
                break;
            case FRESH:
                if (freshFragment == null){
                    freshFragment = new BindEmailFreshFragment();
                }
                fragTr.replace(R.id.bind_content, freshFragment);
                fragTr.commitAllowingStateLoss();
                setTitle(R.string.bind_email_confirm);
                break;
            case SUC:
                if (successFragment == null){
                    successFragment = new BindEmailSucFragment();
                }
                fragTr.replace(R.id.bind_content, successFragment);
                fragTr.commitAllowingStateLoss();
                setTitle(R.string.bind_success);
                break;
            case UNBIND:
                if (unbindFragment == null){
                    unbindFragment = new UnbindEmailFragment();
                }
                fragTr.replace(R.id.bind_content, unbindFragment);
                fragTr.commitAllowingStateLoss();
                setTitle(R.string.bind_email);
                break;
        }
    }

    /**
     * 将绑定成功的邮箱地址保存到用户信息中
     * @param email null 表示没有绑定邮箱 其他表示保存已绑定的邮箱
     */
    private void saveBoundEmail(String email){
        boundEmail = email;
        //保存结果到用户信息
        UserInfo2 user = UserInfo2.getInstance(this);
        // A null email clears the stored binding.
        user.setBinded_email(boundEmail);
        UserInfo2.updateUserBean(user);
    }

    @Override
    public void onBackPressed()
    {
        // On the verification screen back closes the page; on every other screen the base back
        // handling runs.
        if (currentScreen == BindScreen.FRESH)
        {
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void submit(String email, String password)
    {
        // Kept for getEmail and for matching the later onEmailBound notification.
        this.pendingEmail = email;
        //请求数据
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        manager.bindEmail(email,password);
    }

    @Override
    public void resendEmail()
    {
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        manager.reset();
    }

    @Override
    public String getEmail()
    {
        // Returns an empty string until an email has been submitted.
        return pendingEmail == null ? "" : pendingEmail;
    }

    @Override
    public void finishPage()
    {
        // Leads to the unbind screen, where getBoundEmail returns whatever saveBoundEmail last
        // stored.
        showScreen(BindScreen.UNBIND);
    }

    @Override
    public String getBoundEmail()
    {
        return boundEmail == null ? "" : boundEmail; //UI层显示要求返回非null
    }

    @Override
    public void unbindEmail(String password)
    {
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        manager.unbindEmail(password);
    }

    private ActivityInfoListener activityInfoListener = new ActivityInfoListener() {
        @Override
        public void onUnbindEmail(boolean success) {//解绑邮箱通知
            // Only success acts: the stored and pending emails are cleared and the form is shown
            // again; a failure leaves the unbind screen as it is.
            if (success) {
                saveBoundEmail(null);
                pendingEmail = null;
                showScreen(BindScreen.BIND);
            }
        }

        @Override
        public void onBindEmail(boolean success) { //每次绑定邮箱点击验证，都收到这个通知
            if (success)
            {//收到提交成功的通知，切换到验证邮箱页面
                showScreen(BindScreen.FRESH);
                if (bindFragment != null){ //提交成功后，再清空界面上的输入内容
                    bindFragment.reset();
                }
            }
            else
            {//重置快照，才能再次绑定
                if (bindFragment != null){
                    bindFragment.restoreState();
                }
            }
        }

        @Override
        public void onEmailBound(boolean success, String email) { //绑定邮箱通知（只有当email是将要绑定的邮箱时，才证明绑定成功）
            // Counts only as a success for exactly the pending email; a success for a different or
            // empty address is ignored and the screen stays where it is.
            if (success && !TextUtils.isEmpty(email) && email.equals(pendingEmail)) //将要绑定的邮箱和通知中的内容进行对比
            {
                saveBoundEmail(email);
                showScreen(BindScreen.SUC);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed after super.onDestroy; a notification arriving in between is stopped from
        // switching screens by the destroyed check in showScreen.
        appRuntime.removeObserver(activityInfoListener);
    }
}
