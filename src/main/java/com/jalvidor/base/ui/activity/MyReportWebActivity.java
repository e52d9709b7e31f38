/*
 * Shows the user's report page in a web view, with a URL built from AppConfig.BASE_URL and a
 * ticket read from preferences when the activity is constructed. Both the back key and the title
 * bar's left button walk the web history before closing the screen. After page loads, a JavaScript
 * call reads the page's title element and sends its text to showTitle, which sets the activity
 * title on the UI thread.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.network.NetworkUtil;

/**
 * Description:
 * My Report Web
 */
public class MyReportWebActivity extends BaseWebViewActivity implements View.OnClickListener {

    /**
     * Counts finished page loads; a title fetch is scheduled only from the third load on.
     */
    private int pageLoadCount;
    private boolean titleScheduled;

    String ticket = PreferenceHelper.getInstance().getString( "ticket");

    public static void launch( Context context ) {
        Intent intent = new Intent( context, MyReportWebActivity.class );
        context.startActivity( intent );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setTitle( R.string.my_simple_report );
        leftBtn.setOnClickListener( this );
        showProgress();
    }

    @Override
    public void initUrl() {
        url = AppConfig.BASE_URL + "report/my?ticket=" + ticket;
    }

    @Override
    public void onPageFinishedEvent( WebView view, String url ) {
        dismissProgress();
        pageLoadCount++;
        // The first two finishes return here; from the third on titleScheduled stays true, so
        // every later finish also schedules a title fetch.
        if ( !titleScheduled && pageLoadCount < 3 ) {
            return;
        }
        titleScheduled = true;

        // The script runs 600 ms later and is skipped when no network connection is present at
        // that moment.
        leftBtn.postDelayed( new Runnable() {

            @Override
            public void run() {
                if ( NetworkUtil.isNetworkConnected( MyReportWebActivity.this ) ) {
                    webView.loadUrl( "javascript:window.ndWeb.showTitle(document.getElementsByTagName('title')[0].innerHTML);" );
                }
            }
        }, 600 );
    }

    @Override
    public void onBackPressed() {
        if ( webView.canGoBack() ) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick( View v ) {
        int id = v.getId();
        if ( id == R.id.left_btn ) {
            if ( webView.canGoBack() ) {
                webView.goBack();
            } else
                finish();
        }
    }

    @JavascriptInterface
    public void showTitle( final String title ) {
        // Methods called from JavaScript do not run on the UI thread, so setTitle is posted to the
        // UI handler.
        ThreadPool.getUIHandler().post( new Runnable() {

            @Override
            public void run() {
                setTitle( title );
            }
        } );
    }

}
