/*
 * Hosts a WebView that opens the URL passed to newInstance under the "url" argument, with a
 * title-bar back button for in-page history. Links clicked in the page load into the same WebView
 * and reveal the back button. Going back, from the button or the system back key, hides the button
 * again once no history remains.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.web.BaseWebViewClient;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.util.device.DeviceUtil;

/**
 * 热点Fragment，用WebView加载传入的url
 */
public class HomeNewsFragment extends BaseFragment implements View.OnClickListener{

    private WebView webView;
    private ImageView backButton;

    public static HomeNewsFragment newInstance(String url){
        Bundle args = new Bundle();
        args.putString("url", url);
        HomeNewsFragment fragment = new HomeNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_home_news, container, false);
        initTitleBar(rootView);
        initWebView(rootView);
        return rootView;

    }

    private void initTitleBar(View root) {
        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText("热点");
        backButton = (ImageView) root.findViewById(R.id.title_left_iv);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
    }

    private void initWebView(View root) {
        String url = getArguments().getString("url");
        Log.d("HomeNewsFragment", url);
        webView = (WebView) root.findViewById(R.id.wv_trend);
        // Shared setup runs first, then this fragment's client replaces the WebView client so the
        // link handling below applies.
        BaseWebViewClient.setupWebView(webView, false);
        webView.setWebViewClient(new NewsWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void fixTransparentStatusBar(View rootView) {
        BaseActivity.addTransparentStatusBarBgView(mActivity,rootView);
        View view = rootView.findViewById(R.id.status_bar_background);
        // Devices matched by DeviceUtil.isOppoOrVivo below API level 23 get the b_1_b color; all
        // others use the title bar color.
        if (DeviceUtil.isOppoOrVivo() && Build.VERSION.SDK_INT < 23) {
            view.setBackgroundColor(getResources().getColor(R.color.b_1_b));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        }
    }

    /**
     * webView可后退时拦截返回键
     */
    @Override
    public boolean onBackPressed() {

        // Consumes the back key while the page has history, stepping back one page; otherwise the
        // base fragment decides.
        if(webView.canGoBack()){

            webView.goBack();
            updateBackButton(webView);

            return true;

        }else{
            return super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.title_left_iv){
            if(webView.canGoBack()){
                webView.goBack();
                updateBackButton(webView);
            }
        }
    }

    /**
     * Keeps the back button in step with the WebView's history after each step back, hiding it
     * once nothing is left to go back to.
     */
    public void updateBackButton(WebView webView){
        if(webView.canGoBack()){
            backButton.setVisibility(View.VISIBLE);
        }else{
            backButton.setVisibility(View.GONE);
        }
    }

    @Override protected boolean isFixTransparentStatusBar() {
        return true;
    }

    private class NewsWebViewClient extends BaseWebViewClient {
        /**
         * Every navigation stays inside this WebView and shows the back button at once, before the
         * new page has loaded.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            backButton.setVisibility(View.VISIBLE);
            return true;
        }
    }
}
