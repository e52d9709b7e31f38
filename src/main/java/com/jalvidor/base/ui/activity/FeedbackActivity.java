/*
 * Lets the user type up to 500 characters of feedback and send it from a titlebar button, closing
 * the screen on success. A titlebar click trims the text, refuses empty input, then sets the
 * submitting flag, shows progress and calls addFeedback on the user business manager. The answer
 * comes back later to feedbackListener, which is registered on appRuntime in onCreate and removed
 * in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.LimitTextWatcher;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.lib.util.ToastUtil;

/**
 * 意见反馈: the user writes a suggestion and sends it (userfeedback/add); the screen closes once it
 * has been taken.
 */
public class FeedbackActivity extends TitlebarActivity implements TitlebarClickListener {

    private EditText contentEditText;
    /**
     * Set while a feedback is being sent, so a second tap sends nothing.
     */
    private boolean submitting = false;

    /**
     * Clears the progress and the submitting flag before anything else, so a failed send leaves
     * the screen ready for another tap; only success finishes the activity.
     */
    private ActivityInfoListener feedbackListener = new ActivityInfoListener() {
        @Override
        public void onFeedbackAdded(boolean success) {
            dismissProgress();
            submitting = false;
            if (success) {
                ToastUtil.showToast(FeedbackActivity.this, R.string.feedback_success);
                finish();
            } else {
                ToastUtil.showToast(FeedbackActivity.this, R.string.feedback_fail);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback_title);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.submit);
        setTitlebarClickListener(2, this);

        contentEditText = (EditText) findViewById(R.id.et_feedback_content);
        // LimitTextWatcher caps the content at 500 characters as the user types.
        contentEditText.addTextChangedListener(new LimitTextWatcher(this, contentEditText, 500));
        appRuntime.addObserver(feedbackListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(feedbackListener);
    }

    @Override
    public boolean onTitlebarClick(View v) {
        // A tap while the screen is finishing or while a send is pending does nothing, so each
        // send waits for its answer before another can start.
        if (isFinishing() || submitting) {
            return true;
        }
        // Text made only of spaces trims to empty and is refused; for example "   " shows the
        // not-empty toast and sends nothing.
        String content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.content_not_empty);
            return true;
        }
        // Set before the request, so a tap arriving before the answer is stopped by the check
        // above.
        submitting = true;
        showProgress(getString(R.string.committing_wait));
        ((UserBusinessManager) appRuntime.getManager(1)).addFeedback(content);
        return true;
    }
}
