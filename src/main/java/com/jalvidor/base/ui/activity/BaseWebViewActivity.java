/*
 * Base for web screens: it shows a WebView from a default or custom layout, loads a start url that
 * subclasses set in initUrl, and exposes itself to page scripts as ndWeb. Pages call app_call to
 * have the shared runtime send an API request under baseUrl, refresh to reload the start url, and
 * quit to close the screen; app_call is honoured only while the page that last began loading is a
 * local file or shares an origin with url or baseUrl. WebClient tracks that page url and hands
 * finished loads to onPageFinishedEvent, and a download observer loads a file into the view when
 * its id matches this instance's toString.
 */
package com.jalvidor.base.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.web.BaseWebViewClient;
import com.jalvidor.base.ui.fragment.browser.BaseBrowserWebFragment;
import com.jalvidor.base.common.web.WebChromeClientImpl;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

public abstract class BaseWebViewActivity extends TitlebarActivity implements Runnable
{
    /**
     * Start page, set by initUrl and reloaded by refresh; configureWebView picks the client setup
     * from its contents.
     */
    public String url;
    /**
     * Prefix joined to each apiName in app_call, and the second origin isTrustedPage accepts.
     */
    public String baseUrl;
    protected ViewGroup mainLayout;
    /**
     * Read once in onCreate after super.onCreate, so setCustomLayout takes effect only if called
     * before that point, such as in a subclass's onCreate before it calls super, or in
     * onResolveIntent.
     */
    private boolean useCustomLayout;
    private int customLayoutId;
    public WebView webView;
    /**
     * volatile because onPageStarted writes it on the UI thread while app_call reads it on the
     * thread that runs JavaScript bridge calls.
     */
    private volatile String currentPageUrl;
    private DownloadListener2 listener = new DownloadListener2() {
        @Override
        public void onFileDownloaded(boolean result, String fileId, String path) {
            // Results are matched by fileId against this instance's toString, so each open web
            // screen only loads downloads requested under its own id.
            if(BaseWebViewActivity.this.toString().equals(fileId)) {
                BaseWebViewActivity.this.loadUrl(path);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(useCustomLayout ? customLayoutId : R.layout.webview_layout);
        // initUrl runs first because configureWebView reads url, and bindViews must come before
        // configureWebView because it sets webView.
        initUrl();
        bindViews();
        configureWebView();
        // Starts as url so app_call already works on the first page before onPageStarted fires.
        currentPageUrl = url;
        loadUrl(url);
        // The observer added here is removed in onDestroy.
        appRuntime.addObserver(listener);
    }

    public void setCustomLayout(int resId){
        useCustomLayout   = true;
        customLayoutId  =resId;
    }

    /**
     * Default start is the local html asset folder; subclasses override this to set their own
     * page.
     */
    protected void initUrl(){
        url = "file:///android_asset/html/";
        baseUrl = AppConfig.apiBaseUrl;
    };

    @Override
    protected void onDestroy() {
        // The WebView is taken down after the base teardown; any exception from removing views or
        // destroy is logged rather than thrown.
        super.onDestroy();
        try {
            if (webView != null) {
                mainLayout.removeAllViews();
                webView.removeAllViews();
                webView.destroy();
            }
        }catch (Exception e) {
            FLog.e("BaseWebViewActivity",e,">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
        appRuntime.removeObserver(listener);
    }

    /**
     * 执行了页面加载动作并完成（无论页面加载错误或正确）
     */
    public abstract void onPageFinishedEvent(WebView view, String url);

    private void bindViews()
    {
        mainLayout = (ViewGroup) findViewById(R.id.webview_layout_main_layout);
        webView = (WebView) findViewById(R.id.webview_layout_WV);
        String model = Build.MODEL;
        // For device models that pass this prefix check, ignoring case, the WebView renders in
        // software.
        if(model!=null && model.toLowerCase().startsWith("mi 2")) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (isNight()) {
            // In night mode the whole content root is drawn at half opacity.
            rootView.setAlpha(0.5f);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebView()
    {
        // Pages whose url contains the report or info-collection markers get the base
        // configuration with false and a user agent extended by the app suffix and " Android";
        // every other page gets a flag that depends on text in its url.
        if (url.contains("#/report/") || url.contains("info-collection"))
        {
            BaseWebViewClient.configure(webView, false);
            WebSettings settings = webView.getSettings();
            settings.setUserAgentString(settings.getUserAgentString() + AppConfig.getUserAgentSuffix() + " Android");
        } else
        {
            BaseWebViewClient.configure(webView, url.contains("portal.example"));
        }
        WebChromeClient webChromeClient = new WebChromeClientImpl();
        webView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new WebClient();
        webView.setWebViewClient(webViewClient);
        // The activity itself becomes the ndWeb object, so app_call, refresh and quit are callable
        // from page script.
        webView.addJavascriptInterface(this, "ndWeb");
    }

    public void loadUrl(String url)
    {
        try {
            if (!isFinishing() && webView != null)
            {
                webView.loadUrl(url);
            }
            // Each call also posts run on the UI handler 200 ms later, which feeds the WebView a
            // synthetic down and up event.
            ThreadPool.getUIHandler().postDelayed(this, 200L);
        }catch (Exception e) {
            FLog.e("BaseWebViewActivity",e,"loadUrl:");
        }
    }

    private class WebClient extends BaseWebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Recorded before super so isTrustedPage already judges bridge calls against the new
            // page while it loads.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            try {
                // An empty url closes the screen; any other url goes to the subclass hook, and
                // exceptions from it are logged.
                if (TextUtils.isEmpty(url)) {
                        finish();
                } else {
                    onPageFinishedEvent(view, url);
                }
            }catch (Exception e) {
                FLog.e("BaseWebViewActivity",e,">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            //问卷宝拦截
            if (Survey2WebActivity.isSurveyUrl(url))
            {
                Survey2WebActivity.launchByUrl(BaseWebViewActivity.this, url, getString(R.string.survey));
                // Returning true stops the WebView from loading the survey url, which opens in its
                // own screen instead.
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override
    public void run()
    {
        long when = System.currentTimeMillis();
        // Both events share one timestamp and sit at a y far above the view, and they go straight
        // to onTouchEvent.
        MotionEvent ev = MotionEvent.obtain(when, when, MotionEvent.ACTION_DOWN, 0.0F, -1000000.0F, 0);
        webView.onTouchEvent(ev);
        MotionEvent ev2 = MotionEvent.obtain(when, when, MotionEvent.ACTION_UP, 0.0F, -1000000.0F, 0);
        webView.onTouchEvent(ev2);
    }

    @JavascriptInterface
    public void app_call(String method, String callbackName, String params, String apiName)
    {
        // Calls from a page that fails isTrustedPage are dropped without a reply.
        if (!isTrustedPage(currentPageUrl)) {
            return;
        }
        // apiName is a path appended to baseUrl; the request carries this instance's toString as
        // its sender id.
        apiName = baseUrl + apiName;
        appRuntime.sendApiRequest(this.toString(),apiName, callbackName, method, params);
    }

    /**
     * 刷新处理
     */
    @JavascriptInterface
    public void refresh()
    {
        // Bridge calls arrive off the UI thread, so the WebView work is posted to it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                loadUrl(url);
                webView.clearHistory();
            }
        });
    }


    /**
     * 退出处理
     */
    @JavascriptInterface
    public void quit()
    {
        finish();
    }

    private boolean isTrustedPage(String pageUrl)
    {
        if (pageUrl == null) {
            return false;
        }
        // A local file page passes; any other url must share an origin with the start url or
        // baseUrl, as judged by BaseBrowserWebFragment.isSameOrigin. A null url fails.
        if ("file".equalsIgnoreCase(Uri.parse(pageUrl).getScheme())) {
            return true;
        }
        return BaseBrowserWebFragment.isSameOrigin(pageUrl, url) || BaseBrowserWebFragment.isSameOrigin(pageUrl, baseUrl);
    }
}
