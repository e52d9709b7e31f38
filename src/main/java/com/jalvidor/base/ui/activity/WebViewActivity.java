/*
 * Shows one URL from the intent in an embedded WebView, with a title and a loading progress bar.
 * onCreate closes the screen with a toast when the URL is empty; otherwise it configures caching,
 * storage, zoom, JavaScript and cookies, then loads the page. Back steps through the page history
 * before leaving, downloads are handed to another app through ACTION_VIEW, and some hosts are
 * replaced with a bundled 404 page. The WebView is detached and destroyed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

public class WebViewActivity extends TitlebarActivity {
    private WebView webView;
    private String url;
    private String pageTitle;
    private ViewGroup mainLayout;
    private ProgressBar progressBar;

    /**
     * Passes the page address and the title text as the url and titleName extras that onCreate
     * reads.
     */
    public static void start(Context context, String url, String name) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("titleName", name);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            pageTitle = intent.getStringExtra("titleName");
        }
        // Catches both a missing and an empty url extra; the activity finishes before any view is
        // set up.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(this, getString(R.string.url_not_empty));
            finish();
            return;
        }
        // The views must exist before they are configured, and configuration must finish before
        // the first load.
        setTitle(pageTitle);
        initViews();
        configureWebView();
        loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {//如果可以后退，webView 执行后退操作
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * webView stays null if onCreate finished early. It is detached from its parent before
     * destroy, and any exception is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (webView != null) {
                mainLayout.removeAllViews();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            FLog.e("AdWebViewAct" + ".java", e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
    }

    private void initViews() {
        mainLayout = (ViewGroup) findViewById(R.id.webview_layout_main_layout);
        webView = (WebView) findViewById(R.id.webview_layout_WV);
        webView.setBackgroundColor(0xffe6e6e6);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
    }

    /**
     * Cache and database files go to app-private directories (mode 0 is MODE_PRIVATE) under the
     * application context.
     */
    private void configureWebView() {
        WebSettings webSetting = webView.getSettings();

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
        // 1024 * 1024 * 64 is 67,108,864 bytes.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 64); // 设置缓冲大小，64M
        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCachePath(this.getApplicationContext().getDir("cache", 0).getPath());
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true); // 开启 database storage API 功能
        webSetting.setDatabasePath(this.getApplicationContext().getDir("database", 0).getPath());
        webSetting.setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)

        // 设置WebView自适应
        webSetting.setUseWideViewPort(true); // 是否自适应宽度
        webSetting.setLoadWithOverviewMode(true);// 是否根据屏幕大小缩放网页

        // 同步COOKIE
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // The sync manager is created before getInstance is used, then the cookie manager is set
        // to accept cookies.
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("AdWebViewAct.java", "ddddadf");

        webSetting.setBuiltInZoomControls(true);// 支持缩放
        webSetting.setSavePassword(false);// 这里设定不保存密码
        webSetting.setLoadsImagesAutomatically(true);

        //支持javascrip
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setSupportZoom(true);

        // Only pages whose address contains this host string get the app's user-agent suffix and "
        // Android" appended to the default user agent.
        if (url.contains("training-portal.example")) {
            String ua = webSetting.getUserAgentString();
            webSetting.setUserAgentString(ua + " " + AppConfig.getUserAgentSuffix() + " Android");
        }

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageEventClient());
        // Any download is passed to another app as an ACTION_VIEW intent; if no app can handle it,
        // the failure is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FLog.e("AdWebViewAct.java", e, "onDownloadStart() -- no app to view url:" + url);
                }
            }
        });
        webView.setTag(url);
    }

    /**
     * Skips loading when the activity is finishing or has no WebView, and logs any exception
     * instead of throwing.
     */
    public void loadUrl(String url) {
        try {
            if (!isFinishing() && webView != null) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            FLog.e("AdWebViewAct.java", e, "");
        }
    }

    /**
     * Static, so it keeps no reference to the activity. URLs containing the listed hosts load the
     * bundled 404 asset, and returning true stops the original request; other URLs get the default
     * handling.
     */
    private static class PageEventClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("wapsearch.114so.cn") || url.contains("wlan.ct10000.com")
                    || url.contains("go.wofj.com.cn")) {// 这些域名的页面改为显示本地404页
                view.loadUrl("file:///android_asset/404.html");
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            // 每次开始请求此方法被调用
            FLog.d("MyWebViewClient.java", "onPageStarted() -- 开始加载网页 -- url:"
                    + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 结束请求的时候,此方法被调用
            FLog.d("MyWebViewClient.java", "onPageFinished() -- 网页加载完成 -- url:"
                    + url);
            super.onPageFinished(view, url);
        }

        /**
         * Load errors are only logged; the page itself is left as the WebView shows it.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            FLog.e("MyWebViewClient.java", "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
        }
    }

    /**
     * Non-static because it updates the activity's progress bar. Below 100 it shows the value; at
     * 100 it turns invisible, which keeps its layout space.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress != 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }
}
