/*
 * Shows a notice PDF from a URL in ElnPdfView and keeps the reader's page between visits. The view
 * pulls what it needs through PdfViewCallback. getCachePath names the local cache file,
 * getInitialPage restores the saved page, and onPageChanged keeps currentPage and the page
 * indicator up to date. Lifecycle events are passed on to the view, and onStop writes currentPage
 * back under pdfKey.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.StringDigest;
import com.jalvidor.base.ui.course.ui.ElnPdfView;
import com.jalvidor.base.ui.course.ui.PdfViewCallback;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;

public class PdfNoticeActivity extends TitlebarActivity implements View.OnClickListener, PdfViewCallback {

    private ElnPdfView pdfView = null;
    private RelativeLayout titleBar = null;
    private ImageView backButton = null;
    private TextView titleView = null;
    private TextView pageText = null;
    private String pdfUrl = null; // pdf 资源地址
    private String nodeId = null; // 节点 id
    private String pdfName = null;
    private int currentPage = 0; // 当前 pdf 页面
    /**
     * Default page-record key, replaced in onCreate by PdfFragment.buildPageKey for the node id
     * whenever an intent is present.
     */
    private String pdfKey = "noticePdf";

    public static void launch(Activity activity, String name, String url, String nodeId) {
        Intent intent = new Intent();
        intent.setClass(activity, PdfNoticeActivity.class);
        intent.putExtra("EXTRA_NOTICE_PDF_NAME", name);
        intent.putExtra("EXTRA_NOTICE_PDF_URL", url);
        intent.putExtra("EXTRA_NOTICE_PDF_NODE_ID", nodeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewNoTitlebar(R.layout.activity_pdf_notice);

        Intent intent = getIntent();
        if (intent != null) {
            pdfName = intent.getStringExtra("EXTRA_NOTICE_PDF_NAME");
            pdfUrl = intent.getStringExtra("EXTRA_NOTICE_PDF_URL");
            nodeId = intent.getStringExtra("EXTRA_NOTICE_PDF_NODE_ID");
            // An empty or missing node id is passed as "", so a key is still built.
            pdfKey = PdfFragment.buildPageKey(TextUtils.isEmpty(nodeId) ? "" : nodeId);
        }

        initViews();

    }

    private void initViews() {
        // 页数
        pageText = (TextView) findViewById(R.id.title_right_tv);
        pageText.setVisibility(View.VISIBLE);
        // pdf 显示区域
        pdfView = (ElnPdfView) findViewById(R.id.pdf_view_notice);
        pdfView.setPdfViewCallback(this);
        // The callback is attached before loading starts, so that the view's callbacks reach this
        // activity.
        pdfView.loadPdf(pdfUrl);
        // 上部 title
        titleBar = (RelativeLayout) findViewById(R.id.title_rl);
        // 后退
        backButton = (ImageView) findViewById(R.id.title_left_iv);
        backButton.setOnClickListener(this);

        // 标题
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(pdfName);
        // Titles longer than 12 characters, for example 13, get a 100dp left margin and a 50dp
        // right margin; shorter titles keep the layout's margins.
        if (!TextUtils.isEmpty(pdfName) && pdfName.length() > 12) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            params.leftMargin = EnvironmentUtils.dip2px(100);
            params.rightMargin = EnvironmentUtils.dip2px(50);
            titleView.setLayoutParams(params);
        }
    }

    @Override
    public String getCachePath(String url) {
        // The write path for a ".dat" file, with that suffix removed, serves as the base
        // directory; a blank base returns "" and no directory is created.
        String basePath = StorageUtil.getWritePathIgnoreError(BaseApplication.getInstance(), ".dat").replace(".dat", "");
        String cachePath = "";
        if (basePath == null || "".equals(basePath.trim())) {
            return cachePath;
        }

        cachePath = basePath + "cache";
        File cacheFile = new File(cachePath);
        cacheFile.mkdirs();

        // The file name is a digest of nodeId joined to the url with "|", so the same URL under
        // two node ids gets two cache files.
        String cacheFileName = nodeId + "|" + url;
        cacheFileName = StringDigest.digest(cacheFileName);
        cachePath += File.separator + cacheFileName;

        return cachePath;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPage = page;
        // Pages arrive zero-based, so page 0 of 10 reads "1/10".
        pageText.setText((page + 1) + "/" + pageCount);
    }

    @Override
    public int getInitialPage() {
        // currentPage starts at the saved page, so a session with no page change saves the same
        // value again in onStop.
        currentPage = PdfFragment.loadPageRecord(pdfKey);
        return currentPage;
    }

    @Override
    public void onToggleTitle() {
        // Switches the title bar between shown and gone; onHideTitle only ever hides it.
        titleBar.setVisibility(titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onHideTitle() {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (pdfView != null) {
            pdfView.onActivityConfigurationChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (pdfView != null) {
            pdfView.onActivityStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (pdfView != null) {
            pdfView.onActivityStop();

            // Saves the page after the view is stopped, and only when the view was found.
            PdfFragment.savePageRecord(pdfKey, currentPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pdfView != null) {
            pdfView.onActivityDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image finishes the activity; other clicks are ignored.
        if (v == backButton) {
            finish();
        }

    }

    @Override
    protected boolean isBanScreenshot() {
        return true;
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }

    @Override
    public void onLoadError(int err) {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onPassword(String password) {
    }
}
