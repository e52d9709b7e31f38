/*
 * Launch screen that picks either a guide fragment or an ad fragment, then sends the user on to
 * the home or login screen. onCreate checks the push ticket, registers dataListener, requests a
 * version check, and computes startPage from the stored last version before showing the matching
 * fragment. The adLoaded flag gates leaving this screen. It becomes true when no update is
 * offered, when the update dialog is dismissed, or on a setProgressVisible call with showGoIn. A
 * call made while it is true starts the login flow, and the user-info result in dataListener opens
 * the home screen.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.util.JPushHelper;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.fragment.AdFragment;
import com.jalvidor.base.ui.fragment.GuideFragment;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialogFg;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.util.ArrayList;

public class GuideAdActivity extends TitlebarActivity implements VersionUpdateDialogFg.VersionUpdateListener {

    private Context context = null;

    private AdFragment adFragment = null;

    private GuideFragment guideFragment = null;

    /**
     * Replaced in initVersion by the first five characters of the running version; the literal is
     * only the starting value.
     */
    private String appVersion = "2.9.7";

    /**
     * Static, so every instance shares it; 1 shows the guide and 2 the ad, and checkVersionChange
     * sets it before showFragment reads it.
     */
    public static int startPage;

    private View loginStatusView;

    // 为true时才继续登录流程
    private boolean adLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.guideadact);
        checkTicket();
        loginStatusView = findViewById(R.id.login_status);
        appRuntime.addObserver(dataListener);
        requestConfig();
        initVersion();
        showFragment();
    }

    /**
     * ticket为空时重新注册
     */
    private void checkTicket(){
        // A missing or empty stored ticket triggers push registration again.
        String newTicket = PreferenceHelper.getInstance().getString("ticket");
        if(TextUtils.isEmpty(newTicket)){
            JPushHelper.register();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(dataListener);
    }

    private void requestConfig() {
        ((UserBusinessManager) appRuntime.getManager(1)).checkVersionUpdate();
    }

    protected void showFragment() {
        FragmentTransaction t = fragmentManager.beginTransaction();
        // Any other value leaves the container empty, but onCreate runs checkVersionChange first,
        // which always sets 1 or 2.
        switch (startPage) {
        case 1:
            if (guideFragment == null) {
                guideFragment = new GuideFragment();
            }
            t.replace(R.id.content, guideFragment).commitAllowingStateLoss();
            break;

        case 2:
            if (adFragment == null) {
                adFragment = AdFragment.newInstance(true);
            }
            t.replace(R.id.content, adFragment).commitAllowingStateLoss();
            break;
        default:
            break;
        }

    }

    protected void initVersion() {
        context = this;
        appVersion = DeviceUtil.VERSION.substring(0, 5);

        checkVersionChange();
    }

    /**
     * 检查版本更新
     */
    private void checkVersionChange() {
        String lastVersion = PreferenceHelper.getInstance().getString("last_version");
        String thisVersion = DeviceUtil.VERSION;
        // 版本变化时显示引导界面
        FLog.d("GuideAdActivity", "lastVersion:" + lastVersion + " thisVersion:" + thisVersion);
        // The guide shows when the running version differs from the stored one: a stored "2.9.6"
        // with a running "2.9.7" gives page 1, and the next launch finds "2.9.7" stored and gives
        // page 2. A missing stored value also differs, so the first launch shows the guide.
        if (thisVersion.startsWith(appVersion) && !thisVersion.equals(lastVersion)) {
            startPage = 1;
        } else {
            startPage = 2;
        }

        // Stored on every launch, so the guide appears once per version change.
        PreferenceHelper.getInstance().putString("last_version", thisVersion).commit();
    }

    public void setProgressVisible(boolean showGoIn) {
        // Two-phase gate: before adLoaded is set, a call with showGoIn only enables the go-in
        // button and sets the flag; once it is set, the next call leaves this screen.
        if (adLoaded) {
            if (ElnRuntime.isOnline()) {
                showLoading(getString(R.string.xlistview_header_hint_loading));
                // With a network the app asks for login info and waits for onGetUserInfo; without
                // one it switches to offline mode and hides the loading view.
                if (NetworkUtil.isNetworkConnected(context)) {
                    UserBusinessManager businessMgr = (UserBusinessManager) appRuntime.getManager(1);
                    businessMgr.loadLoginInfo();
                } else {
                    // 无网络时进入离线模式
                    appRuntime.enterOfflineMode((Activity) this);
                    setLoadingVisible(false);
                }
            } else {
                // 指定渠道的登录界面先弹免责声明
                if ("tenant_alpha".equals("tenant_beta") && !PreferenceHelper.getInstance().getBoolean("AGREEMENT_PASS")) {
                    AgreementActivity.start(this, 1);
                    return;
                }

                // 进入登陆界面,不需要显示广告
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        } else if (showGoIn && adFragment != null) {
            adFragment.enableGoInButton();
            adLoaded = true;
        }
    }

    private void showLoading(String message) {
        TextView loginStatusMessageView = (TextView) loginStatusView.findViewById(R.id.login_status_message);
        loginStatusMessageView.setText(message);
        loginStatusView.setVisibility(View.VISIBLE);
    }

    private void setLoadingVisible(boolean show) {
        loginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取用户信息成功后进入首页
     */
    private ActivityInfoListener dataListener = new ActivityInfoListener() {
        @Override
        public void onGetUserInfo(boolean ret, UserInfo2 self_user) {
            setLoadingVisible(false);
            if (ret) {
                Intent intent = new Intent(GuideAdActivity.this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK clears the task, so back from home does not return
                // here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                finish();
            } else {
                // On failure adLoaded stays true, so a following setProgressVisible call asks for
                // the login info again.
                if (adFragment != null) {
                    adFragment.enableGoInButton();
                }
                ToastUtil.showLongToast(GuideAdActivity.this, getString(R.string.get_user_info_fail));
            }
        }

        @Override
        public void onCheckVersion(boolean ret, VersionEn versionEn) {
            if (ret && versionEn != null && versionEn.has_new_version) {
                // While an update is offered, adLoaded is left for onVersionDialogDismissed to
                // set, and the dialog is skipped once the activity is finishing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    VersionUpdateDialogFg.newInstance(versionEn).showDialog(getSupportFragmentManager(), null);
                }
            } else {
                // 没有版本更新，无需等待版本更新界面消失
                adLoaded = true;
            }
        }

        @Override
        public void onGetAds(boolean ret, ArrayList<HomeBannerEn> ads) {
            // Ads go to the ad fragment; when the guide is shown instead, they are dropped.
            if (adFragment != null) {
                adFragment.onAdsLoaded(ret, ads);
            }
        }
    };

    @Override
    public void onVersionDialogDismissed() {
        adLoaded = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 resumes through setProgressVisible(true); with adLoaded already true,
        // this goes straight to the login steps.
        if (requestCode == 1) {
            setProgressVisible(true);
        }
    }
}
