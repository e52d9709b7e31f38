package com.jalvidor.base.common.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.network.HeaderInterceptor;
import com.jalvidor.lib.log.FLog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * WebViewClient for the app's web pages. Pages from the app's server are fetched with the same
 * session headers as API calls (ticket, tenant...), web links stay in the WebView and other
 * schemes (tel:, mailto:, app links) are handed to the system.
 */
public class BaseWebViewClient extends WebViewClient {

    private static final String TAG = "BaseWebViewClient";

    /**
     * Shared by every instance and created on first use. The synchronized getter makes concurrent
     * first calls build only one client.
     */
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            // HeaderInterceptor adds the session headers to every request of this client. No
            // timeouts are set here, so OkHttp's defaults apply.
            client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
        }
        return client;
    }

    /**
     * The settings every app web view uses: JavaScript, DOM storage, UTF-8 text, pages fitted to
     * the width and http content inside https pages.
     *
     * @param debuggable whether the app's web views can be inspected from a desktop browser
     */
    public static void setupWebView(WebView webView, boolean debuggable) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // This switch is static: it applies to every WebView in the process, not just the one
        // passed in.
        WebView.setWebContentsDebuggingEnabled(debuggable);
    }

    /**
     * Same as setupWebView, under another name.
     */
    public static void configure(WebView webView, boolean debuggable) {
        setupWebView(webView, debuggable);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load web addresses itself. A null url is treated the
        // same way.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed so startActivity also works when the WebView was created with a context that
            // is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FLog.d(TAG, "no app for " + url);
        }
        // Handled either way, so the WebView shows no error page for the unknown scheme.
        return true;
    }

    /**
     * Only GET requests are fetched here (through the url form below, which subclasses may turn
     * off); a form post or an XHR with a body goes its usual way.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Other methods return null because the url form refetches with a bodiless GET, which
        // would drop a POST's body.
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    /**
     * Fetches pages and files of the app's server itself, adding the session headers; returns
     * null (the WebView loads it as usual) for other addresses or when the fetch fails.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // This is a prefix match on the configured host URL. Everything else loads without the
        // session headers.
        if (url == null || !url.startsWith(AppConfig.HOST_URL)) {
            return null;
        }
        try {
            Response response = client().newCall(new Request.Builder().url(url).get().build()).execute();
            ResponseBody body = response.body();
            // On a non-2xx status or a missing body the WebView fetches the address again by
            // itself, this time without the session headers.
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            // Defaults used when the response has no Content-Type.
            String mimeType = "text/html";
            String encoding = "UTF-8";
            MediaType type = body.contentType();
            if (type != null) {
                mimeType = type.type() + "/" + type.subtype();
                Charset charset = type.charset();
                // A type without a charset, such as image/png, leaves the encoding null.
                encoding = charset != null ? charset.name() : null;
            }
            // The response is not closed here: its body stream is handed to the WebView, which
            // reads the page from it.
            return new WebResourceResponse(mimeType, encoding, body.byteStream());
        } catch (IOException | IllegalArgumentException e) {
            FLog.d(TAG, "shouldInterceptRequest failed: " + url + " " + e.getMessage());
            return null;
        }
    }
}
