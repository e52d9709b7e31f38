package com.jalvidor.base.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.web.BaseWebViewClient;
import com.jalvidor.base.common.web.WebChromeClientImpl;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

public abstract class BaseWebFragment<T> extends BaseFragment<T> {
    private static final String    TAG                  = "BaseWebFg";
    public ViewGroup mView;
    protected ViewGroup            mViewGroup;
    protected WebView              mWebView;
    protected String               localUrl;
    protected String               hostUrl;

    private DownloadListener2      eventObserver        = new DownloadListener2() {
                                                            @Override
                                                            public void onEvent(boolean state,
                                                                                String from,
                                                                                String url) {

                                                                // The observer receives app-wide events, so only
                                                                // those whose from equals this fragment's toString()
                                                                // are loaded here. That is the same tag app_call
                                                                // passes to sendApiRequest.
                                                                if (BaseWebFragment.this.toString().equals(from)) {

                                                                    loadUrl(url);
                                                                }
                                                            }

                                                        };

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by removeObserver in onDestroy.
        appRuntime.addObserver(eventObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = (ViewGroup) inflater.inflate(R.layout.webview_layout, container, false);
        // initUrl must run before initWebView, which reads localUrl, and initView must run before
        // it too, since initView assigns mWebView.
        initUrl();
        initView();
        initWebView();
        return mView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrl(localUrl);
    }

    protected void initUrl() {
        localUrl = "file:///android_asset/html/";
        hostUrl = AppConfig.HOST_URL;
    }

    public abstract void onPageFinishedEvent(WebView view, String url);

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            if (mWebView != null) {

                // The WebView is detached from its parent before destroy(). Any exception is
                // logged so that removeObserver below still runs.
                mViewGroup.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception ex) {

            FLog.e(TAG, ex, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }

        appRuntime.removeObserver(eventObserver);
    }

    private void initView() {

        mViewGroup = (ViewGroup) mView.findViewById(R.id.webview_layout_main_layout);
        mWebView = (WebView) mView.findViewById(R.id.webview_layout_WV);
    }

    /**
     * JavaScript interface calls arrive off the UI thread, so all WebView access is posted to the
     * UI handler.
     */
    @JavascriptInterface
    public void getAppTicket() {

        final String ticket = PreferenceHelper.getInstance().getString("ticket");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {

            @Override
            public void run() {
                // The URL is checked when the post runs, not when it was made, because the page
                // may have changed in between.
                if (mWebView == null || !isAppPage(mWebView.getUrl())) {
                    return;
                }
                loadUrl("javascript:setAppTicket('" + ticket + "')");
            }
        });
    }

    private boolean isAppPage(String url) {
        return isSameOrigin(url, localUrl) || isSameOrigin(url, hostUrl);
    }

    private static boolean isSameOrigin(String url, String base) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(base)) {
            return false;
        }
        if (base.regionMatches(true, 0, "file:", 0, 5)) {
            String dir = base.substring(0, base.lastIndexOf('/') + 1);
            return url.startsWith(dir) && !url.contains("..");
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(base);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(origin.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
                && target.getPort() == origin.getPort();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 64);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        CookieSyncManager _CookieSyncManager = CookieSyncManager.createInstance(mActivity);
        _CookieSyncManager.sync();
        _CookieSyncManager.startSync();
        CookieManager _CookieManager = CookieManager.getInstance();
        _CookieManager.setAcceptCookie(true);
        _CookieManager.setCookie(TAG, "ddddadf");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadsImagesAutomatically(true);// 设置是否自动加载网络图片
        webSettings.setJavaScriptEnabled(true);// 支持javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setSupportZoom(false);
        if (localUrl.contains("portal.example")) {
            String webSetting = webSettings.getUserAgentString();
            String appendInfo = " " + AppConfig.getUserAgentInfo() + " Android";
            webSettings.setUserAgentString(webSetting + appendInfo);
        }

        mWebView.setWebChromeClient(new WebChromeClientImpl());
        mWebView.setWebViewClient(new MyWebViewClient());
        // Exposes this fragment's public @JavascriptInterface methods to pages as "ndWeb". Both of
        // them check isAppPage before acting.
        mWebView.addJavascriptInterface(this, "ndWeb");
    }

    /**
     * Does nothing while the activity is finishing or before the WebView exists. A null
     * getActivity() after detach throws, and that is caught and logged.
     */
    public void loadUrl(String url) {
        try {
            if (!getActivity().isFinishing() && mWebView != null) {
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            FLog.e(TAG, e, "----loadUrl-----");
        }
    }

    public class MyWebViewClient extends BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            try {
                // A page finishing with an empty URL closes the screen through a back press.
                if (TextUtils.isEmpty(url)) {
                    getActivity().onBackPressed();
                } else {
                    onPageFinishedEvent(view, url);
                }
            } catch (Exception ex) {
                FLog.e("MyWebViewClient.java", ex, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }
    }

    @JavascriptInterface
    public void app_call(final String cmd, final String eventName, final String eventValue, String path) {

        // path is appended to hostUrl with no separator added, so it must supply its own leading
        // '/'.
        final String url = hostUrl + path;
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {

            @Override
            public void run() {
                if (mWebView == null || !isAppPage(mWebView.getUrl())) {
                    return;
                }
                appRuntime.sendApiRequest(BaseWebFragment.this.toString(), url, eventName, cmd, eventValue);
            }
        });
    }
}
