/*
 * Collects a comment for one article and submits it, closing with RESULT_OK once the submission is
 * confirmed. The article id arrives through the launch intent and is kept across recreation under
 * the same "article_id" key. It is then compared with the id the comment listener reports back.
 * Submitting disables the title bar's right control, and the control is enabled again when the
 * callback reports a failure or a different article, so the user can retry.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.lib.util.ToastUtil;

public class NoticeCommentCreateActivity extends TitlebarActivity {

    private String articleId;
    private EditText commentInput;

    /**
     * Registered with appRuntime in onCreate and removed in onDestroy, so its callbacks reach this
     * screen only while it exists.
     */
    private ActivityInfoListener commentListener = new ActivityInfoListener() {

        @Override
        public void onAddComment(boolean success, String msg) {
            // Both success and a matching id are needed to close the screen; a success for another
            // article, or any failure, takes the else branch and only re-enables the control.
            if (success && msg.equals(articleId)) {
                ToastUtil.showToast(NoticeCommentCreateActivity.this, getString(R.string.input_comment_success));
                setResult(RESULT_OK);
                finish();
            } else {
                findViewById(R.id.title_right_rl).setEnabled(true);
            }
        }
    };

    public static void launch(Activity activity, String id, int requestCode) {
        Intent intent = new Intent(activity, NoticeCommentCreateActivity.class);
        intent.putExtra("article_id", id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_create);
        setTitle(R.string.notice_comment);

        appRuntime.addObserver(commentListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(commentListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        articleId = intent.getStringExtra("article_id");
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Falls back to an empty string when no id was saved.
        articleId = savedInstanceState.getString("article_id", "");
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putString("article_id", articleId);
    }

    private void initViews() {
        commentInput = (EditText) findViewById(R.id.et_comment_add);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.report);

        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                submitComment();
                return true;
            }
        });
    }

    private void submitComment() {
        // Both checks use the trimmed text, and the trimmed text is what gets sent, so 1000
        // characters pass and 1001 are rejected.
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(NoticeCommentCreateActivity.this, getString(R.string.please_input_comment_content));
            return;
        }
        if (content.length() > 1000) {
            ToastUtil.showToast(NoticeCommentCreateActivity.this, getString(R.string.input_comment_content_less_retry));
            return;
        }
        // Stays disabled until onAddComment answers, which keeps repeated taps from sending the
        // same comment again.
        findViewById(R.id.title_right_rl).setEnabled(false);
        ((UserBusinessManager) appRuntime.getManager(1)).addComment(articleId, content);
    }
}
