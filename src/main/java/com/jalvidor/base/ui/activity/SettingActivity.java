/*
 * Runs the settings screen: the course auto-download switch, app version display and update check,
 * product introduction, sharing, password change, cache clearing and logout. Three observers for
 * logout, version check and cache clearing are registered with appRuntime in onCreate and removed
 * in onDestroy, and each request's result comes back through one of them. A version check is sent
 * silently on creation and only updates the version text. A tap on check-update sets
 * checkingUpdate first, so the same callback also dismisses the progress and shows a dialog or
 * toast. The cacheClearing flag blocks further clear requests until onCacheCleared arrives.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ReactNativeManager;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.AccountObserver;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.ui.rn.PasswordActivity;
import com.jalvidor.base.ui.rn.ProductIntroActivity;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialogFg;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SettingActivity extends TitlebarActivity implements VersionUpdateDialogFg.VersionUpdateListener {
    private CheckBox autoDownloadCheckBox; //是否执行自动下载的开关  ---课件自动下载
    private TextView appUpdateText;

    private String userId;

    /**
     * True only between a check-update tap and the next version response; it decides whether that
     * response shows a dialog or toast.
     */
    public boolean checkingUpdate = false;
    private String brandCode = "NORTHWIND";
    /**
     * Set when a cache clear is sent and reset in onCacheCleared, so repeated taps while clearing
     * are ignored.
     */
    private boolean cacheClearing = false;

    /**
     * Runs whatever isSuccess is: it re-enables the logout button disabled in confirmLogout,
     * dismisses the progress and reports the logout to the analytics API.
     */
    public AccountObserver logoutListener = new AccountObserver() {
        @Override
        public void onLogout(boolean isSuccess) {
            findViewById(R.id.tv_logout).setEnabled(true);
            SettingActivity.this.dismissProgress();
            com.nd.tracker.AnalyticsApi.logout();
        }
    };

    public ActivityInfoListener versionListener = new ActivityInfoListener() {
        @Override
        public void onVersionChecked(boolean isSuccess, VersionEn versionEn) {
            // The flag is read before it is reset, because the rest of the callback needs to know
            // whether this response answers a manual check.
            boolean needAlert = checkingUpdate;
            if (checkingUpdate) {
                dismissProgress();
                checkingUpdate = false;
            }
            if (isSuccess && versionEn != null) {
                if (versionEn.has_new_version) {
                    //有新版本
                    appUpdateText.setText(getString(R.string.app_latest_version) + " v" + versionEn.new_version);
                    // The update dialog is shown only while the activity is still alive, so no
                    // fragment transaction is started on a finishing or destroyed activity.
                    if (needAlert && !isFinishing() && !isDestroyed()) {
                        VersionUpdateDialogFg.newInstance(versionEn).showDialog(getSupportFragmentManager(), null);
                    }
                } else {
                    //无新版本
                    appUpdateText.setText(getString(R.string.app_is_latest));
                    // The startup check only updates the text; the confirmation dialog appears
                    // only after a manual check.
                    if (needAlert) {
                        ConfirmDialog.showDialog(context, context.getString(R.string.honey_hint),
                                context.getString(R.string.current_newst), context.getString(R.string.confirm));
                    }
                }
            } else {
                //网络请求失败
                if (needAlert) {
                    // A failed silent check changes nothing on screen; only a manual check shows
                    // the network-error toast.
                    Toast.makeText(context, context.getString(R.string.net_error_retry), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    DownloadListener2 cacheListener = new DownloadListener2() {
        @Override
        public void onCacheCleared(ResultHolder result) {
            // Clearing the flag allows another cache clear to be requested.
            cacheClearing = false;
            ToastUtil.showToast(context, R.string.cache_cleared);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setTitle(R.string.setting);

        userId = UserInfo2.getInstance(this).user_id;

        // The preference defaults to false when it has never been stored.
        boolean isAutoDownload = PreferenceHelper.getInstance().getBoolean("isAutoDownload", false);
        autoDownloadCheckBox = (CheckBox) findViewById(R.id.setting_course_CB);
        autoDownloadCheckBox.setChecked(isAutoDownload);
        // The listener is attached after setChecked, so restoring the stored state does not
        // rewrite the preference or resume downloads.
        autoDownloadCheckBox.setOnCheckedChangeListener(autoDownloadListener);

        findViewById(R.id.rl_product_intro).setOnClickListener(clickListener);
        findViewById(R.id.setting_share).setOnClickListener(clickListener);
        findViewById(R.id.check_update).setOnClickListener(clickListener);
        findViewById(R.id.rl_change_password).setOnClickListener(clickListener);
        findViewById(R.id.tv_cache_clear).setOnClickListener(clickListener);
        if(brandCode.equals("contoso")){
            findViewById(R.id.rl_change_password).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_logout).setOnClickListener(clickListener);

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 16384).versionName;
            TextView appVersionText = (TextView) findViewById(R.id.about_software_version_tv);
            // The version name is shown with a "V " prefix; if the package lookup fails, the error
            // is logged and the text view keeps its layout value.
            appVersionText.setText("V " + version);
        } catch (PackageManager.NameNotFoundException e) {
            FLog.e("SettingAct", "get version name encounter a error");
        }

        TextView nameText = (TextView) findViewById(R.id.about_software_name_tv);
        nameText.setText(getString(R.string.app_name));

        appUpdateText = (TextView) findViewById(R.id.tv_app_update);
        // Listeners are registered before the first version request is sent; they stay registered
        // until onDestroy.
        appRuntime.addObserver(logoutListener);
        appRuntime.addObserver(versionListener);
        appRuntime.addObserver(cacheListener);
        //请求服务器，显示最新版本
        requestVersionCheck();
        ReactNativeManager.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(logoutListener);
        appRuntime.removeObserver(versionListener);
        appRuntime.removeObserver(cacheListener);
    }

    @Override
    public void onUpdateCancel() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 开启自动下载且连接wifi时，恢复暂停、停止或待开始的下载任务
     */
    private void setProgressVisible(boolean visible) {
        // Does nothing when visible is false or Wi-Fi is not connected; switching auto-download
        // off does not pause any task here.
        DownloadManager downloadManager = DownloadManager.getInstance();
        if (visible && NetworkUtil.isWifiConnected(SettingActivity.this)) {
            // 连接中是wifi 而且是下载开启的状态
            List<DownloadTask> tasks = downloadManager.getTasks();
            if (tasks != null && tasks.size() > 0) {
                boolean resume = false;
                for (DownloadTask task : tasks) {
                    // Tasks in the PAUSED, STOPPED or TOSTART state are marked for resuming; tasks
                    // in any other state are left alone.
                    if (task.getEntity().downloadState == DownloadState.PAUSED
                            || task.getEntity().downloadState == DownloadState.STOPPED
                            || task.getEntity().downloadState == DownloadState.TOSTART) {
                        task.setResume(true);
                        resume = true;
                    }
                }
                // resumeAll is called once, and only if at least one task was marked.
                if (resume) {
                    DownloadManager.getInstance().resumeAll();
                }
            }
        }
    }

    /**
     * The result is delivered to versionListener, whether the check was the silent one from
     * onCreate or a manual one.
     */
    private void requestVersionCheck() {
        ((UserBusinessManager) appRuntime.getManager(1)).checkVersion();
    }

    /**
     * After confirmation the button stays disabled and the progress stays up until
     * logoutListener.onLogout runs. logout(appRuntime, false) is called directly only when there
     * is no network connection, while registerObserver is called in every case.
     */
    private void confirmLogout() {
        ConfirmDialog.showDialog(this, getString(R.string.honey_hint), getString(R.string.logout) + "?", getString(R.string.exit), new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(ConfirmDialog dialog, View view) {
                findViewById(R.id.tv_logout).setEnabled(false);
                SettingActivity.this.showProgress(getString(R.string.logouting));
                if (!NetworkUtil.isNetworkConnected(SettingActivity.this)) {
                    ((LoginProtocol) appRuntime.getManager(0)).logout(appRuntime, false);
                }
                ((LoginProtocol) appRuntime.getManager(0)).registerObserver();
            }
        }, getString(R.string.cancel), null);
    }

    private CompoundButton.OnCheckedChangeListener autoDownloadListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.setting_course_CB) {
                // commit() stores the new value before setProgressVisible decides whether to
                // resume downloads.
                PreferenceHelper.getInstance().putBoolean("isAutoDownload", isChecked).commit();
                setProgressVisible(isChecked);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_product_intro:
                    ProductIntroActivity.start(SettingActivity.this);
                    break;
                case R.id.setting_share:
                    InviteRegisterActivity.start(SettingActivity.this);
                    break;
                case R.id.check_update:
                    // The flag must be set before the request so the response handler treats it as
                    // a manual check.
                    checkingUpdate = true;
                    SettingActivity.this.showProgress(getString(R.string.connecting_server));
                    requestVersionCheck();
                    break;
                case R.id.rl_change_password:
                    MobclickAgent.onEvent(SettingActivity.this, "30001");
                    PasswordActivity.start(SettingActivity.this);
                    break;
                case R.id.tv_cache_clear:
                    // A tap while a clear is in progress is ignored; the flag is reset in
                    // cacheListener.
                    if (!cacheClearing) {
                        cacheClearing = true;
                        ((DocumentManager) appRuntime.getManager(4)).clearCache();
                        ToastUtil.showToast(context, R.string.cache_clearing);
                    }
                    break;
                case R.id.tv_logout:
                    confirmLogout();
                    break;
            }
        }
    };
}
