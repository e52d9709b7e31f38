/*
 * Shows the discover tab: entries that each open another screen, plus one optional external app
 * row whose single button moves through download, cancel, resume, install and open. Visibility of
 * most entries follows flags on the UserBusinessManager, read once in initViews, while the
 * department report flag is re-read on every resume and by refreshReportVisibility. onResume and
 * onHiddenChanged ask that manager to load external apps and modules, and the public
 * onExternalAppsLoaded and onModulesLoaded methods update the rows from such lists. Download
 * progress and outcome come in through the onDownload methods, matched by the app's download URL.
 * The downloadState string and the openButton label are shared by refreshOpenButton, onClick and
 * those callbacks, so every path must keep them in step.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.helper.TitleBarHelper;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.moment.DownloadManager;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.DepartmentReportActivity;
import com.jalvidor.base.ui.activity.ExchangeActivity;
import com.jalvidor.base.ui.activity.KnowledgeBaseActivity;
import com.jalvidor.base.ui.activity.LearningMapActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.QuizAuthorizeActivity;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.versionupdate.UpdateService;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.File;
import java.util.List;

public class HomeDiscoverFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Action button of the external app row; its label follows downloadState, except during a
     * download, when onDownloadProgress overwrites it with a percentage.
     */
    private Button openButton = null;
    /**
     * Holds one of STATE_OPEN, STATE_INSTALL, STATE_DOWNLOAD, STATE_DOWNLOADING or STATE_CANCEL,
     * and stays empty until refreshOpenButton runs with an external app set.
     */
    private String downloadState = "";
    private TextView departmentReportText;
    /**
     * Module key passed to LiveActivity; onModulesLoaded switches it to "liveinspection" when that
     * is the first enabled live-type module it finds.
     */
    private String liveModule = "live";
    private View reportDivider;
    private RelativeLayout quizLayout = null;
    private View quizDivider = null;
    /**
     * First app from the last successful non-empty load, with open_url already suffixed; while
     * null, the button and every download callback do nothing.
     */
    private ExternalApp externalApp = null;
    private TextView liveText = null;
    private View liveDivider = null;

    /**
     * Wall-clock time of the last percentage shown, used to throttle the progress text to one
     * update per 500 ms.
     */
    private long lastProgressTime = 0;

    public HomeDiscoverFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_discorver, container, false);
        TitleBarHelper.setTitle(view, getResources().getString(R.string.home_discovery));
        View leftTitle = view.findViewById(R.id.left_btn);
        //隐藏返回键的位置
        leftTitle.setVisibility(View.INVISIBLE);
        initViews(view);

        return view;
    }

    @Override
    protected void fixTransparentStatusBar(View v) {
        BaseActivity.addTransparentStatusBarBgView(mActivity, v);
        View mStatusBarbackground = v.findViewById(R.id.status_bar_background);
        // Below API 23 on devices flagged by DeviceUtil, the status bar strip gets the b_1_b
        // colour; everywhere else it matches the title bar colour.
        if (DeviceUtil.isOppoOrVivo() && Build.VERSION.SDK_INT < 23) {
            mStatusBarbackground.setBackgroundColor(getResources().getColor(R.color.b_1_b));
        } else {
            mStatusBarbackground.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        }
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    private void initViews(View view) {
        departmentReportText = (TextView) view.findViewById(R.id.tv_department_report);
        reportDivider = view.findViewById(R.id.divider_report);
        quizLayout = (RelativeLayout) view.findViewById(R.id.rl_quiz);
        quizDivider = view.findViewById(R.id.divider_quiz);
        openButton = (Button) view.findViewById(R.id.btn_open);
        openButton.setOnClickListener(this);
        liveText = (TextView) view.findViewById(R.id.txt_live);
        liveDivider = view.findViewById(R.id.divider_live);
        departmentReportText.setOnClickListener(this);
        TextView txtLearnMap = (TextView) view.findViewById(R.id.txt_learn_map);
        TextView txtKnowledge = (TextView) view.findViewById(R.id.txt_knowledge);
        TextView txtMall = (TextView) view.findViewById(R.id.txt_mall);
        View dividerLearnMap = view.findViewById(R.id.divider_learning_map);
        View dividerKnowledge = view.findViewById(R.id.divider_knowledge);
        View dividerMall = view.findViewById(R.id.divider_mall);

        view.findViewById(R.id.txt_birthday_wishes).setOnClickListener(this);
        view.findViewById(R.id.txt_business_magazine).setOnClickListener(this);
        view.findViewById(R.id.txt_lottery_center).setOnClickListener(this);
        view.findViewById(R.id.txt_mall).setOnClickListener(this);
        view.findViewById(R.id.txt_learn_map).setOnClickListener(this);
        view.findViewById(R.id.txt_live).setOnClickListener(this);
        view.findViewById(R.id.txt_knowledge).setOnClickListener(this);

        // These switches are read only when the view is created, so a change to studyMapOpen,
        // knowledgeOpen or exchangeSwitchOn shows only after the view is rebuilt. Each entry is
        // toggled together with its divider so no stray divider remains.
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        if (manager.studyMapOpen) {
            txtLearnMap.setVisibility(View.VISIBLE);
            dividerLearnMap.setVisibility(View.VISIBLE);
        } else {
            txtLearnMap.setVisibility(View.GONE);
            dividerLearnMap.setVisibility(View.GONE);
        }

        if (manager.knowledgeOpen) {
            txtKnowledge.setVisibility(View.VISIBLE);
            dividerKnowledge.setVisibility(View.VISIBLE);
        } else {
            txtKnowledge.setVisibility(View.GONE);
            dividerKnowledge.setVisibility(View.GONE);
        }

        if (manager.exchangeSwitchOn) {
            txtMall.setVisibility(View.VISIBLE);
            dividerMall.setVisibility(View.VISIBLE);
        } else {
            txtMall.setVisibility(View.GONE);
            dividerMall.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on every resume whether the external app got installed or its APK appeared
        // while the user was away, for example after returning from the system installer.
        refreshOpenButton();
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        updateReportVisibility(manager);
        manager.loadExternalApps();
        manager.loadExternalModules();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshOpenButton();
            UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
            manager.loadExternalApps();
            manager.loadExternalModules();
        }
    }

    private void updateReportVisibility(UserBusinessManager manager) {
        if (manager.departmentReportOpen) {
            departmentReportText.setVisibility(View.VISIBLE);
            reportDivider.setVisibility(View.VISIBLE);
        } else {
            departmentReportText.setVisibility(View.GONE);
            reportDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button acts as a small state machine: OPEN launches the app, INSTALL hands the
            // saved APK to the installer, DOWNLOAD and CANCEL start the download, DOWNLOADING
            // cancels it. For example, two taps from STATE_DOWNLOAD start and then cancel, leaving
            // STATE_CANCEL.
            case R.id.btn_open:
                if (externalApp == null) {
                    break;
                }

                if ("STATE_OPEN".equals(downloadState)) {
                    Intent quizIntent = new Intent("android.intent.action.VIEW");
                    quizIntent.setData(Uri.parse(externalApp.open_url));
                    List<ResolveInfo> lists = mActivity.getPackageManager().queryIntentActivities(
                            quizIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (lists.size() > 0) {
                        // The external app receives the stored ticket and tenant code, plus this
                        // app's package name, its label and the class name of
                        // QuizAuthorizeActivity as extras.
                        String ticket = PreferenceHelper.getInstance().getString("ticket");
                        String tenant = PreferenceHelper.getInstance().getString("tenantCode");
                        quizIntent.putExtra("ticket", ticket);
                        quizIntent.putExtra("packageName", mActivity.getPackageName());
                        quizIntent.putExtra("appName", getAppName());
                        quizIntent.putExtra("authorizeActivity", QuizAuthorizeActivity.class.getCanonicalName());
                        quizIntent.putExtra("tenant", tenant);
                        startActivity(quizIntent);
                    }
                } else if ("STATE_INSTALL".equals(downloadState)) {
                    // The APK path is apkDir, then the hash code of down_url, then ".apk".
                    // Download, install and delete all build this same name, so every place must
                    // build it identically.
                    File apkFile = new File(UpdateService.apkDir + externalApp.down_url.hashCode() + ".apk");
                    // If the file was removed since refreshOpenButton ran, the tap does nothing
                    // and the state stays STATE_INSTALL.
                    if (apkFile.exists()) {
                        UpdateService.installApk(mActivity, UpdateService.apkDir + externalApp.down_url.hashCode() + ".apk");
                    }
                } else if ("STATE_DOWNLOAD".equals(downloadState)) {
                    // The state is switched before the request, so a second tap lands in the
                    // cancel branch even if no progress has arrived yet.
                    downloadState = "STATE_DOWNLOADING";
                    DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(7);
                    downloadManager.downloadFile(externalApp.down_url, UpdateService.apkDir + externalApp.down_url.hashCode() + ".apk");
                } else if ("STATE_DOWNLOADING".equals(downloadState)) {
                    // Cancelling does not change the label here; onDownloadPaused sets the
                    // continue label when it is called.
                    downloadState = "STATE_CANCEL";
                    DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(7);
                    downloadManager.cancelDownload(externalApp.down_url);
                } else if ("STATE_CANCEL".equals(downloadState)) {
                    // A cancelled download is restarted with the same URL and target file as a
                    // fresh one.
                    downloadState = "STATE_DOWNLOADING";
                    DownloadManager downloadManager = (DownloadManager) appRuntime.getManager(7);
                    downloadManager.downloadFile(externalApp.down_url, UpdateService.apkDir + externalApp.down_url.hashCode() + ".apk");
                }
                break;
            case R.id.txt_lottery_center:
                LotteryWebActivity.launch(getActivity());
                break;
            case R.id.txt_business_magazine:
                openActivity(MagazineListActivity.class);
                break;
            case R.id.txt_learn_map:
                LearningMapActivity.start(getActivity());
                break;
            case R.id.txt_knowledge:
                KnowledgeBaseActivity.start(mActivity);
                break;
            case R.id.txt_mall:
                ExchangeActivity.start(getActivity());
                break;
            case R.id.txt_live:
                // liveModule selects between the plain live list and live inspection, as decided
                // in onModulesLoaded.
                LiveActivity.startActivity(mActivity, liveModule);
                break;
            case R.id.tv_department_report:
                DepartmentReportActivity.launch(getActivity());
                break;
            case R.id.txt_birthday_wishes:
                BirthdayActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    private void refreshOpenButton() {
        if (externalApp == null) {
            return;
        }
        // Same resolvability test as the open branch in onClick: any activity matching the VIEW
        // intent counts as the app being installed.
        Intent quizIntent = new Intent("android.intent.action.VIEW");
        quizIntent.setData(Uri.parse(externalApp.open_url));
        List<ResolveInfo> lists = mActivity.getPackageManager().queryIntentActivities(
                quizIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (lists.size() > 0) {
            openButton.setText(R.string.open);
            downloadState = "STATE_OPEN";
            //if the app has been installed, delete the saved apk if any
            File f = new File(UpdateService.apkDir + externalApp.down_url.hashCode() + ".apk");
            if (f.exists())
                f.delete();
        } else {
            // Not installed: a leftover APK from an earlier download means install, otherwise
            // download. For example, after a finished download the file exists, so the label
            // becomes install.
            File apkFile = new File(UpdateService.apkDir + externalApp.down_url.hashCode() + ".apk");
            if (apkFile.exists()) {
                openButton.setText(R.string.install);
                downloadState = "STATE_INSTALL";
            } else {
                openButton.setText(R.string.download);
                downloadState = "STATE_DOWNLOAD";
            }
        }
    }

    private void openActivity(Class<?> pClass) {
        Intent intent = new Intent(getActivity(), pClass);
        startActivity(intent);
    }

    /**
     * Reads this app's label from the package manager for the extras sent to the external app.
     */
    private String getAppName() {
        PackageManager mPackageManager = null;
        ApplicationInfo mApplicationInfo = null;
        try {
            mPackageManager = mActivity.getApplicationContext().getPackageManager();
            mApplicationInfo = mPackageManager.getApplicationInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String name = (String) mPackageManager.getApplicationLabel(mApplicationInfo);
        return name;
    }

    public void onDownloadProgress(String url, long currentLength, long totalLength) {
        // Progress for any URL other than the current app's down_url is ignored, as it is in the
        // other download callbacks.
        if (externalApp == null || !externalApp.down_url.equals(url))
            return;

        // Milliseconds since the last update shown. Multiplying before dividing keeps integer
        // precision: 3000000 of 10000000 bytes gives 3000000*100/10000000 = 30, shown as "30%".
        long currentTime = System.currentTimeMillis() - lastProgressTime;
        if (currentTime > 500) {
            long percent = currentLength * 100 / totalLength;
            openButton.setText(String.valueOf(percent) + "%");
            lastProgressTime = System.currentTimeMillis();
        }
    }

    public void onDownloadFailed(String url, int reason) {
        if (externalApp == null || !externalApp.down_url.equals(url))
            return;

        // A failure resets the button to download, so the next tap starts over.
        openButton.setText(R.string.download);
        downloadState = "STATE_DOWNLOAD";

        // Reason code 2 selects the network-failure message; every other code gets the generic
        // download-failure message.
        if (2 == reason) {
            ToastUtil.showToast(mActivity, R.string.request_fail_network);
        } else {
            ToastUtil.showToast(mActivity, R.string.daren_download_fail);
        }
    }

    public void onDownloadComplete(String url) {
        if (externalApp == null || !externalApp.down_url.equals(url))
            return;

        // The installer is launched at once, while downloadState keeps its value; the next
        // refreshOpenButton, on resume or show, sets STATE_INSTALL or STATE_OPEN from the file and
        // package checks.
        openButton.setText(R.string.install);
        UpdateService.installApk(mActivity, UpdateService.apkDir + externalApp.down_url.hashCode() + ".apk");
    }

    public void onDownloadPaused(String url) {
        if (externalApp == null || !externalApp.down_url.equals(url))
            return;

        // Only the label changes to continue; downloadState stays as onClick set it.
        openButton.setText(R.string.go_on);
    }

    public void onExternalAppsLoaded(boolean success, List<ExternalApp> apps) {
        // A failed load leaves the row and externalApp untouched. A successful empty or null list
        // hides the row but keeps any earlier externalApp.
        if (!success) {
            return;
        }

        if (apps != null && apps.size() > 0) {
            quizLayout.setVisibility(View.VISIBLE);
            quizDivider.setVisibility(View.VISIBLE);
            // Only the first app in the list is used.
            externalApp = apps.get(0);
            // Null URLs become empty strings, so the equals, hashCode and concatenation calls
            // elsewhere have a value to work on.
            if (externalApp.down_url == null) {
                externalApp.down_url = "";
            }
            if (externalApp.open_url == null) {
                externalApp.open_url = "";
            }
            externalApp.open_url = externalApp.open_url + "://authorization";
            // The button state must be recomputed, because the app, and with it the APK name and
            // the install check, may have changed.
            refreshOpenButton();
        } else {
            quizLayout.setVisibility(View.GONE);
            quizDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the live entry when an enabled "live" or "liveinspection" module is found, stopping at
     * the first one, while each module checked before it hides the entry. For example, [other,
     * liveinspection enabled, live enabled] hides, then shows with "liveinspection" and never
     * reaches live. An empty list leaves the entry as it was.
     */
    public void onModulesLoaded(boolean success, ResultHolder<List<Module>> data) {
        List<Module> modules = data.data;
        if (!success) {
            return;
        }
        for (Module module : modules) {
            if ("live".equals(module.module) && module.enable) {
                liveDivider.setVisibility(View.VISIBLE);
                liveText.setVisibility(View.VISIBLE);
                liveModule = "live";
                break;
            } else if ("liveinspection".equals(module.module) && module.enable) {
                liveDivider.setVisibility(View.VISIBLE);
                liveText.setVisibility(View.VISIBLE);
                liveModule = "liveinspection";
                break;
            } else {
                liveDivider.setVisibility(View.GONE);
                liveText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public entry for re-reading the department report flag without waiting for onResume.
     */
    public void refreshReportVisibility(){
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        updateReportVisibility(manager);
    }
}
