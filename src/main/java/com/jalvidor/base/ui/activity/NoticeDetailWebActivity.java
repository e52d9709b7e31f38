/*
 * Shows a notice in a bundled HTML page and answers the page's JavaScript calls. After the page
 * loads, initPage receives the notice id, and the page reports a comment count through setComment.
 * That count drives the title bar item, which opens the comment list. addComment starts the
 * comment editor for a result with request code 1001, and a successful result raises the local
 * count without reloading. Attachment previews map the page's type codes to video, PDF or image
 * viewers, and redirect keys open fixed screens.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailWebActivity extends BaseWebViewActivity {

    private String billNo;
    /**
     * Fallback value for JSON fields missing in attachmentPreview.
     */
    private String defaultValue = "";

    private String feedbackKey = "";
    private String degreeKey = "";
    private String lotteryKey = "";

    /**
     * Set from the page in setComment and incremented locally after a comment is posted; read by
     * refreshCommentTitle.
     */
    private int commentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notice_detail);
        Intent intent = getIntent();
        if (intent != null) {
            billNo = intent.getStringExtra("billNo");
        }
        // An empty id closes the screen; finish does not stop onCreate, but nothing after this
        // check uses billNo.
        if (TextUtils.isEmpty(billNo)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1001 matches the request code passed in addComment, so only results from the comment
            // editor change the count.
            if (requestCode == 1001) {
                commentCount++;
                refreshCommentTitle();
            }
        }
    }

    public static void launcher(Context context, String billNo) {
        Intent intent = new Intent(context, NoticeDetailWebActivity.class);
        intent.putExtra("billNo", billNo);
        context.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        loadUrl("javascript:initPage({announcement_id: " + toScriptValue(billNo) + "})");
    }

    private static String toScriptValue(String value) {
        if (value != null && value.matches("\\d+")) {
            return value;
        }
        return JSONObject.quote(value == null ? "" : value);
    }

    @Override
    public void initUrl() {
        url = "file:///android_asset/html/module/notice/detail/index.html";
        baseUrl = AppConfig.webBaseUrl;
    }

    @JavascriptInterface
    public void setComment(String data) {
        Map dataMap = GsonUtil.fromJson2Map(data);
        // The count is expected as a string in the JSON, for example {"count":"12"}, and is parsed
        // on the JavaScript bridge thread; only the title refresh is posted to the UI thread.
        commentCount = Integer.parseInt((String) dataMap.get("count"));

        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshCommentTitle();
                }
            });
        }
    }

    private void refreshCommentTitle() {
        setTitlebarShowTextOrDrawable(2, 1);
        // Shows the count followed by the comment label, so 12 gives "12" plus the label; counts
        // above 10000 show "9999+" instead.
        setTitlebarText(2, commentCount > 10000 ? "9999+" + getString(R.string.comment) : commentCount + getString(R.string.comment));

        // The listener is replaced on every refresh and opens the comment list for this notice's
        // billNo.
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                NoticeCommentDetailWebActivity.launcher(NoticeDetailWebActivity.this, billNo);
                return true;
            }
        });
    }

    @JavascriptInterface
    public void addComment(String data) {
        Map dataMap = GsonUtil.fromJson2Map(data);
        // The id handed to the editor comes from the page's JSON, not from billNo; request code
        // 1001 is checked again in onActivityResult.
        NoticeCommentCreateActivity.launch(NoticeDetailWebActivity.this, (String) dataMap.get("announcement_id"), 1001);
    }

    @JavascriptInterface
    public void playVideo(String url) {
        // 视频
        VideoPlayNoticeActivity.start(this, "", url, false);
    }

    @JavascriptInterface
    public void notificationDownloadZipFile(String id, String fileName, String url) {
    }

    @JavascriptInterface
    public void attachmentPreview(String json) {
        try {
            JSONObject object = new JSONObject(json);

            // A missing or empty url stops here with a toast, before the type is looked at.
            final String url = object.optString("url", defaultValue);
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, getString(R.string.file_format_transfer), Toast.LENGTH_LONG).show();
                return;
            }
            final String id = object.optString("id", defaultValue);
            final String text = object.optString("text", defaultValue);
            int originalFileType = object.optInt("type", -1);

            // 将附件类型转换为预览方式
            final int fileType = convertFileType(originalFileType);
            // A type of -1, which comes from a missing "type" field or an unmapped code, shows the
            // unsupported-format toast.
            if (fileType == -1) {
                Toast.makeText(this, getString(R.string.not_support_format), Toast.LENGTH_SHORT).show();
                return;
            }

            // The video and PPT cases start the player straight from the bridge thread, while the
            // PDF and image viewers are posted to the UI thread.
            switch (fileType) {
                case 1:
                    // 视频
                    VideoPlayNoticeActivity.start(NoticeDetailWebActivity.this, text, url, false);
                    break;
                case 2:
                    // pdf
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openPdf(id, text, url);
                        }
                    });
                    break;
                case 4:
                    // ppt 附件以视频方式播放
                    VideoPlayNoticeActivity.start(NoticeDetailWebActivity.this, text, url, true);
                    break;
                case 5:
                    // 图片
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showImage(url);
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showImage(String url) {
        List<Uri> imgs = new ArrayList<Uri>();
        Uri uri = Uri.parse(url);
        imgs.add(uri);
        // The list always holds the one parsed uri, so the gallery opens on that single image.
        if (imgs.size() > 0) {
            GalleryDialog previewDialog = new GalleryDialog(NoticeDetailWebActivity.this);
            previewDialog.setDeleteMode(true);
            previewDialog.show(imgs.get(0), imgs, null);
        }
    }

    @JavascriptInterface
    public void notificationRedirect(String key) {
        // Keys are compared in the order feedback, degree, lottery, and the first equal one picks
        // the screen; a key that matches none does nothing.
        if (key.equals(feedbackKey)) {
            FeedbackHistoryActivity.start(NoticeDetailWebActivity.this);
        } else if (key.equals(degreeKey)) {
            LevelInfoActivity.startActivity(NoticeDetailWebActivity.this);
        } else if (key.equals(lotteryKey)) {
            LotteryWebActivity.launch(NoticeDetailWebActivity.this);
        }
    }

    private void openPdf(String id, String text, String url) {
        PdfNoticeActivity.launch(NoticeDetailWebActivity.this, text, url, id);
    }

    /**
     * Maps page type codes to preview cases: 1 to 5 (image), 2 to 2 (PDF), 3 to 1 (video) and 4 to
     * 4 (PPT played as video); every other code stays -1.
     */
    private int convertFileType(int originalFileType) {
        int type = -1;
        switch (originalFileType) {
        case 1:
            type = 5;
            break;
        case 2:
            type = 2;
            break;
        case 3:
            type = 1;
            break;
        case 4:
            type = 4;
            break;
        }

        return type;
    }

}
