/*
 * Lets the user append extra text to an existing question identified by the question_id extra.
 * onCreate reads the id, finishing when it is missing or 0, builds the title bar and editor, and
 * registers questionAppendListener. The send button posts the text through manager 3, and the
 * listener handles the reply. On success it shows a toast and closes; on failure it replaces any
 * words sent back in ex.data with asterisks in the editor so the user can edit and send again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.LimitTextWatcher;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

public class AdditionalIssueActivity extends TitlebarActivity implements TitlebarClickListener{

    /**
     * Blocks double sends: set just before the request, cleared when the reply arrives; taps in
     * between are ignored.
     */
    private boolean submitting = false;
    private EditText contentEditText;
    /**
     * 0 means no usable id; handleIntent then finishes the screen.
     */
    private long questionId;
    private ApiResponseDispatcher questionAppendListener = new ApiResponseDispatcher(){
        @Override
        public void respQuestionAppend(boolean success, long questionId, LGQuestionAddEn content, ActionResult ex){
            // Progress and the submitting flag are reset on every outcome so the user can send
            // again.
            dismissProgress();
            submitting = false;
            if(success){
                ToastUtil.showToast(context,getString(R.string.additional_question_success));
                finish();
            } else if(ex != null) {
                if(ex.data != null && ex.data.size() > 0){
                    // 将返回的敏感词替换为等长的星号
                    String text = contentEditText.getText().toString();
                    int size = ex.data.size();
                    String stash,stush ;
                    for(int i = 0; i < size; i++){
                        stash = ex.data.get(i);
                        stush = "";
                        int length = stash.length();
                        // Builds one asterisk per character of the returned word.
                        for(int n = 0; n < length; n++){
                            stush += "*";
                        }
                        // Each word is matched as plain text, so any special characters
                        // inside it are taken literally. Example: a
                        // four-character word becomes "****".
                        text = text.replace(stash, stush);
                    }
                    // Replaces the whole editor content with the masked text.
                    contentEditText.setText(text);
                } else if(TextUtils.isEmpty(ex.message)) {
                    ToastUtil.showToast(context,getString(R.string.additional_question_fail));
                }
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_issue_activity);
        setTitle(R.string.question_replenish);
        // The toasts in questionAppendListener use this context.
        context = this;

        // finish() does not stop onCreate, so views are still built and the observer still
        // registered even when the id is invalid; onDestroy removes it.
        handleIntent(getIntent());
        initViews();
        appRuntime.addObserver(questionAppendListener);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        appRuntime.removeObserver(questionAppendListener);
    }

    public static void start(Context context, long questionId){
        Intent intent = new Intent(context, AdditionalIssueActivity.class);
        intent.putExtra("question_id", questionId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    void handleIntent(Intent intent){
        if(intent != null){
            // A missing extra yields 0, which the check below turns into finish().
            questionId = intent.getLongExtra("question_id", 0);
        } else {
            finish();
        }
        // Also reached after a null intent, since questionId then keeps its default of 0.
        if(questionId == 0){
            FLog.d("AdditionalIssue",">>>>>>>>> onCreate() -- id不能为0  <<<<<<<<<");
            finish();
        }
    }
    private void initViews(){
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarClickListener(2, this);

        contentEditText = (EditText) findViewById(R.id.module_lg_discuss_question_add_messageET);
        // The editor is watched by LimitTextWatcher with a limit of 1024.
        contentEditText.addTextChangedListener(new LimitTextWatcher(this, contentEditText, 1024));
        showSoftInput(this);
    }

    @Override
    public boolean onTitlebarClick(View v) {
        // Every path returns true, so the click is always consumed.
        if(isFinishing() || submitting){
            return true;
        }
        // isEmpty checks length only, so whitespace-only text still gets sent.
        if(TextUtils.isEmpty(contentEditText.getText())){
            ToastUtil.showToast(context, R.string.content_not_empty);
            return true;
        }
        submitting = true;
        showProgress(getString(R.string.committing_wait));
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        manager.appendQuestion(questionId, contentEditText.getText().toString());
        return true;
    }
}
