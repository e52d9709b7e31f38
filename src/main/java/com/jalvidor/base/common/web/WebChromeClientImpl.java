/*
 * Shows the page's JavaScript alert and confirm calls as native dialogs and copies console output
 * into the app log. Every handler returns true to take over the WebView's default behaviour, so
 * each one must finish the JsResult itself.
 */
package com.jalvidor.base.common.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jalvidor.lib.log.FLog;

/**
 * WebChromeClient for the app's web pages: the page's alert() and confirm() show as dialogs and
 * its console lines go to the app log.
 */
public class WebChromeClientImpl extends WebChromeClient {

    private static final String TAG = "WebChromeClientImpl";

    /**
     * AlertDialog needs an Activity context, so the WebView must have been created with one. The
     * dialog cannot be cancelled, so the page's script stays blocked until OK calls
     * result.confirm().
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Both buttons settle the JsResult, and back or outside taps are ignored, so confirm() in
        // the page returns either true or false and never hangs.
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logged as level, message, then source and line, e.g. "ERROR x is undefined (app.js:12)".
        FLog.d(TAG, consoleMessage.messageLevel() + " " + consoleMessage.message()
                + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        // Returning true stops the WebView from also logging the line itself.
        return true;
    }
}
