/*
 * Shows a WebView-based browser screen. onCreateContentView inflates the WebView layout, lets the
 * subclass pick localUrl and hostUrl in initUrl, configures the WebView and registers an observer
 * with appRuntime; onActivityCreated then loads localUrl. The fragment itself is exposed to page
 * script. Its JavascriptInterface methods run on a WebView background thread, so they post to the
 * UI handler and check isTrustedPage there before sending the ticket or forwarding an API request.
 * Results return through eventObserver, tagged with this fragment's toString. Each finished page
 * goes to the abstract onPageFinishedEvent, followed by an injected audio probe, and onDestroy
 * destroys the WebView and unregisters the observer.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.web.BaseWebViewClient;
import com.jalvidor.base.common.web.WebChromeClientImpl;
import com.jalvidor.base.moment.DownloadListener2;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

public abstract class BaseBrowserWebFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserCallback> {
    private static final String TAG = "BaseBrowserWebFragment.java";

    protected WebView mWebView;
    public View mView;
    private ViewGroup mViewGroup;
    /*override by sub class*/
    protected String localUrl;
    /**
     * Base prepended to app_call data, and a second origin that isTrustedPage accepts.
     */
    protected String hostUrl;
    protected ProgressBar progressbar;

    private DownloadListener2 eventObserver = new DownloadListener2() {
        @Override
        public void onAppCallResult(boolean fromWeb, String task, String url) {
            // Compares against the task id this fragment sent in app_call, so results meant for
            // other fragments are ignored.
            if (BaseBrowserWebFragment.this.toString().equals(task)) {
                loadUrl(url);
            }

        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup viewGroup, Bundle bundle) {
        mView = inflater.inflate(R.layout.webview_layout, viewGroup, false);
        // The order matters: initUrl must run before initWebView, which reads localUrl, and
        // initView must run before it too, since it assigns mWebView.
        initUrl();
        initView();
        initWebView();
        // Paired with the removeObserver call at the end of onDestroy.
        appRuntime.addObserver(eventObserver);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here, after onCreateView has built and configured the WebView.
        loadUrl(localUrl);
    }

    protected void initUrl() {
        // Base asset directory; subclasses override initUrl to point at a specific page.
        localUrl = "file:///android_asset/html/";
        hostUrl = AppConfig.HOST_URL;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mWebView != null) {
                // Detaches the WebView from its parent before destroying it. Any exception is
                // logged, so the observer removal below still runs.
                mViewGroup.removeAllViews();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            FLog.e(TAG, e, ">>>>>>>>>>> onDestroy() <<<<<<<<<<<<<");
        }
        appRuntime.removeObserver(eventObserver);
    }


    private void initView() {
        mViewGroup = (ViewGroup) mView
                .findViewById(R.id.webview_layout_main_layout);
        mWebView = (WebView) mView.findViewById(R.id.webview_layout_WV);
        progressbar = (ProgressBar) mView.findViewById(R.id.webview_progress);
    }

    @JavascriptInterface
    public void getAppTicket() {
        // Posted to the UI thread because WebView methods such as getUrl must be called there.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                if (!isTrustedPage()) {
                    return;
                }
                final String ticket = PreferenceHelper.getInstance().getString("ticket");
                // The ticket is passed to the page's setAppTicket as a single-quoted string
                // argument.
                BaseBrowserWebFragment.this.loadUrl("javascript:setAppTicket('" + ticket + "')");
            }
        });
    }

    /**
     * 初始化webview
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        boolean isDebug = localUrl.contains("coursesite.example");
        // Runs after initUrl, since the flag is derived from localUrl.
        BaseWebViewClient.setupWebView(mWebView, isDebug);

        // 设置WebViewClient类
        mWebView.setWebChromeClient(new BrowserWebChromeClient());
        mWebView.setWebViewClient(new BrowserWebViewClient());
        // Exposes every @JavascriptInterface method of this object, including those declared in
        // subclasses such as result() in BrowserBreakPracticeWebFragment.
        mWebView.addJavascriptInterface(this, "ndWeb");
    }

    // 仅在 UI 线程调用：判断当前页面是否属于本地页面或 hostUrl 同源
    private boolean isTrustedPage() {
        String current = mWebView == null ? null : mWebView.getUrl();
        // A missing WebView or no loaded page counts as untrusted.
        if (current == null) {
            return false;
        }
        if (current.startsWith("file:")) {
            return localUrl != null && localUrl.startsWith("file:") && current.startsWith(localUrl);
        }
        // Non-file pages must match the origin of localUrl or of hostUrl.
        return isSameOrigin(current, localUrl) || isSameOrigin(current, hostUrl);
    }

    public static boolean isSameOrigin(String url, String base) {
        if (url == null || base == null) {
            return false;
        }
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(base);
        // Scheme and host are compared case-insensitively, but the port exactly. Uri.getPort gives
        // -1 when no port is written, so a URL with an explicit :443 differs from the same https
        // URL without a port.
        return a.getScheme() != null && a.getHost() != null
                && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    private boolean containScorm(String url) {
        return url.contains("dev-scorm")
                || url.contains("local-scorm")
                || url.contains("pre-scorm")
                || url.contains("cdnscorm");
    }


    /**
     * H5调用H5界面
     */
    public void loadUrl(String url) {
        try {
            // Skipped while the activity is finishing or there is no WebView. An exception, such
            // as getActivity() returning null after detach, is logged rather than thrown.
            if (!getActivity().isFinishing() && mWebView != null) {
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            FLog.e(TAG, e, "loadUrl");
        }
    }

    // 供 H5 调用，拼接 hostUrl 后转交 appRuntime 处理
    @JavascriptInterface
    public void app_call(final String msg, final String response_callback, final String call_back, final String data) {
        // Built on the calling thread by string concatenation, so null data appends the text
        // "null".
        final String url = hostUrl + data;
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                if (!isTrustedPage()) {
                    return;
                }
                // This fragment's toString is the task id that eventObserver later matches.
                appRuntime.sendApiRequest(BaseBrowserWebFragment.this.toString(), url, response_callback, msg, call_back);
            }
        });
    }

    private class BrowserWebChromeClient extends WebChromeClientImpl {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            FLog.d("BrowserWebChromeClient", "progress:" + newProgress);
            // Hidden at 100 and shown and updated otherwise; a subclass can turn this off through
            // hasProgressBar.
            if (hasProgressBar()) {
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    if (progressbar.getVisibility() != View.VISIBLE) {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);
                }
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    private class BrowserWebViewClient extends BaseWebViewClient {
        // 结束
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // A finished load with an empty URL sends the activity back instead of notifying
                // the subclass.
                if (TextUtils.isEmpty(url)) {
                    getActivity().onBackPressed();
                } else {
                    onPageFinishedEvent(view, url);
                }
                // 检测是否有音频存在
                injectAudioCheck();
            } catch (Exception e) {
                FLog.e("MyWebViewClient.java", e, ">>>>>>>>>>> initView() <<<<<<<<<<<<<");
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // When isAddHeader is false, returning null lets the WebView load the request itself,
            // bypassing the base client's handling.
            return isAddHeader() ? super.shouldInterceptRequest(view, url) : null;
        }

        private void injectAudioCheck() {
            mWebView.loadUrl("javascript:try{var radioTags = document.getElementsByTagName('audio');" +
                    "if(radioTags.length > 0) " +
                    "{try{window.appJs.log('has audio'); window.appJs.hasAudio();}catch(err){}}" +
                    "}catch(err){}");
        }
    }

    /**
     * Called on the UI thread after each page load with a non-empty URL. Exceptions thrown here
     * are caught and logged by onPageFinished.
     */
    public abstract void onPageFinishedEvent(WebView view, String url);

    protected boolean hasProgressBar() {
        return true;
    }

    protected boolean isAddHeader() {
        return true;
    }


}
