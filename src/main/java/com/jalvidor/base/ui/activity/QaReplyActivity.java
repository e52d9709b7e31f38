/*
 * Lets the user write a reply to a comment on an answer and send it. start packs the question,
 * answer and comment ids and the replied user's id and name into extras, and onResolveIntent reads
 * them back. The send button builds a CommentAddEn from those values and the trimmed text. The
 * result comes back through commentAddListener: success closes the screen, and a rejection that
 * lists words masks each word with asterisks in the editor so the text can be changed and sent
 * again. A committing flag blocks a second send until a response arrives.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.LimitTextWatcher;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.lg.entity.CommentAddEn;
import com.jalvidor.lib.util.ToastUtil;

/**
 * 回复提问界面
 */

public class QaReplyActivity extends TitlebarActivity {
    /**
     * 回复评论界面
     *
     * @param context 当前的上下文
     */
    public static void start(Context context,long questionId,long answerId, long commentId, String replyUserId, String replyUserName) {
        // These keys must match the ones read in onResolveIntent.
        Intent intent = new Intent(context, QaReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_DATA_ANSWER_ID", answerId);
        bundle.putLong("EXTRA_DATA_COMMENT_ID", commentId);
        bundle.putLong("EXTRA_DATA_QUESTION_ID", questionId);
        bundle.putString("EXTRA_COMMENT_USER_ID", replyUserId);
        bundle.putString("EXTRA_COMMENT_USER_NAME", replyUserName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private EditText replyEdit;
    private Context context;

    long answerId;
    long commentId;
    long questionId;
    String replyUserId;
    private String replyUserName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_reply);
        appRuntime.addObserver(commentAddListener);
        context = this;
        initTitlebar();
        initEditor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard for the reply field is requested on every resume, so it comes back after
        // returning to the screen.
        PushWeiboActivity.showKeyboard(replyEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set when a send starts. Cleared when a response arrives or when validation rejects the text,
     * so only one request is outstanding at a time.
     */
    boolean committing = false;
    ApiResponseDispatcher commentAddListener = new ApiResponseDispatcher() {
        @Override
        public void respPostQaCommentAdd(boolean success, CommentAddEn request, ActionResult result) {
            // The progress shown by the send handler is dismissed for every response, whether it
            // succeeded or failed.
            dismissProgress();
            if (success) {
                hideKeyboard(context, replyEdit);
                ToastUtil.showToast(QaReplyActivity.this, R.string.commit_success);
                finish();
            } else {
                if (result != null) {
                    if (result.data != null && result.data.size() > 0) {
                        // Each listed word becomes as many asterisks as it has characters, so
                        // "abc" gives "***". Every occurrence is replaced, and the editor is
                        // updated once at the end.
                        String origin = replyEdit.getText().toString();
                        for (int i = 0, size = result.data.size(); i < size; i++) {
                            String badWords = result.data.get(i);
                            int len = badWords.length();
                            String disStr = "";
                            for (int j = 0; j < len; j++) {
                                disStr += "*";
                            }
                            // replace matches each word literally, so regex metacharacters in a
                            // word are matched as plain characters.
                            origin = origin.replace(badWords, disStr);
                        }

                        replyEdit.setText(origin);
                    } else {
                        // A failure that has a non-empty message and no word list shows no toast
                        // here, and a null result shows nothing at all. In every failure case the
                        // text stays in the editor.
                        if (TextUtils.isEmpty(result.message)) {
                            ToastUtil.showToast(context, R.string.commit_fail);
                        }
                    }
                }
            }
            // Cleared after both success and failure so the send button works again.
            committing = false;
        }
    };

    @Override
    public void onDestroy() {
        appRuntime.removeObserver(commentAddListener);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        Bundle bundle = intent.getExtras();
        answerId = bundle.getLong("EXTRA_DATA_ANSWER_ID");
        commentId = bundle.getLong("EXTRA_DATA_COMMENT_ID");
        questionId =bundle.getLong("EXTRA_DATA_QUESTION_ID");
        replyUserId = bundle.getString("EXTRA_COMMENT_USER_ID");
        replyUserName = bundle.getString("EXTRA_COMMENT_USER_NAME");
    }

    private void initTitlebar() {
        setTitle(R.string.add_qa_comment);
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(1, R.string.cancel);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);

        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View v) {
                // A tap while a request is waiting only shows a toast and returns true, so no
                // second request starts.
                if(committing) {
                    ToastUtil.showToast(context, R.string.committing_wait);
                    return true;
                }
                committing = true;
                String content = replyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.content_not_empty);
                    committing = false;
                    return true;
                }
                // Length is checked after trimming, and 1000 or more characters is rejected, so at
                // most 999 can be sent. The LimitTextWatcher is also given 1000.
                if (content.length() >= 1000) {
                    ToastUtil.showToast(context, context.getResources().getQuantityString(R.plurals.tip_input_limit_count, 1000, 1000));
                    committing = false;
                    return true;
                }
                showProgress();

                CommentAddEn en = new CommentAddEn();
                en.setContent(content);
                en.setQa_answer_id(answerId);
                en.setReply_user_id(replyUserId);
                en.setReply_comment_id(commentId);
                en.setComment_name(replyUserName);
                en.setQuestion_id(questionId);
                // The outcome arrives in commentAddListener.respPostQaCommentAdd, not as a return
                // value.
                ApiDataManager manager = (ApiDataManager) QaReplyActivity.this.appRuntime.getManager(3);
                manager.addAnswerComment(en);
                return true;
            }
        });
        // replyEdit is bound only here, so initTitlebar must run before initEditor, which uses it.
        replyEdit = (EditText) findViewById(R.id.reply_edt);
    }

    private void initEditor() {
        replyEdit.setHint(getString(R.string.reply_to, replyUserName));
        replyEdit.addTextChangedListener(new LimitTextWatcher(this, replyEdit, 1000));
        replyEdit.requestFocus();
    }

    public static void hideKeyboard(Context context, View currentFocus) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the view is null or not attached to a window, because then there
        // is no window token to pass.
        if (currentFocus != null && currentFocus.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

}
