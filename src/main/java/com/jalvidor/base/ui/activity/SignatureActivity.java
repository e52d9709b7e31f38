/*
 * Edits the user's personal signature and returns the saved text to the caller through an activity
 * result. The caller passes the current signature as the "content" extra. The field shows it,
 * except for the two placeholder messages, which start the field empty, and a counter shows how
 * many of the 30 allowed characters remain. The save button in the title bar calls saveSignature,
 * which sends addSignature to the UserBusinessManager and locks the form. saveListener then either
 * returns the content under "result" with RESULT_OK, updates the cached user info and finishes, or
 * unlocks the form.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.lib.util.ToastUtil;

public class SignatureActivity extends TitlebarActivity {

    private EditText signatureEdit;
    private TextView countLeftText;
    private CheckedTextView syncMomentCheck;
    private String originalSignature;
    /**
     * The limit is not applied while typing; it only drives the counter and the check in
     * saveSignature.
     */
    private final int maxLength = 30;
    /**
     * True while a save request is in flight; it blocks further saves, and saveListener clears it.
     */
    private boolean saving = false;
    private LinearLayout checkLayout = null;

    /**
     * A null activity starts nothing; the result comes back to the caller under the given
     * requestCode.
     */
    public static void start(Activity activity, String content, int requestCode) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, SignatureActivity.class);
        intent.putExtra("content", content);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        appRuntime.addObserver(saveListener);

        // The original text is kept so that saving unchanged text sends no request.
        originalSignature = getIntent().getStringExtra("content");

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(saveListener);
    }

    private void initViews() {
        setTitle(R.string.signature_content);
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.back);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.signature_save);
        // The title bar receives saveSignature's boolean result.
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                return saveSignature();
            }
        });
        signatureEdit = (EditText)findViewById(R.id.et_signature);
        countLeftText = (TextView)findViewById(R.id.text_count_left);
        syncMomentCheck = (CheckedTextView)findViewById(R.id.cb_sync_moment);
        checkLayout = (LinearLayout)findViewById(R.id.ll_check);
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere in the row toggles the sync checkbox.
                syncMomentCheck.setChecked(!syncMomentCheck.isChecked());
            }
        });

        signatureEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // countLeft goes negative once the text is too long; for example, 33 characters
                // gives -3, drawn in signature_content_left, while 0 or more uses z_3_c.
                int countLeft = maxLength - editable.length();
                String leftText = getResources().getQuantityString(R.plurals.signature_content_count_left,
                        countLeft, countLeft);
                // Finds the number inside the formatted plural text so that only those characters
                // are coloured; if it is not found, indexOf returns -1 and no span is set.
                int countStart = leftText.indexOf(String.valueOf(countLeft));
                int countEnd = countStart + String.valueOf(countLeft).length();
                SpannableString spanString = new SpannableString(leftText);
                if (countStart >= 0 && countEnd <= leftText.length()) {
                    if (countLeft < 0) {
                        spanString.setSpan(new ForegroundColorSpan(
                                getResources().getColor(R.color.signature_content_left)),
                                countStart, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spanString.setSpan(new ForegroundColorSpan(
                                        getResources().getColor(R.color.z_3_c)),
                                countStart, countEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                countLeftText.setText(spanString);
            }
        });

        // The watcher is attached before this setText, so the counter is filled in right away.
        // When the original is one of the two placeholder messages, the field starts empty with
        // the cursor at 0; otherwise the cursor goes to the end.
        signatureEdit.setText(originalSignature.equals(getString(R.string.sign_msg_owner))
                || originalSignature.equals(getString(R.string.sign_msg_other))
                ? "" : originalSignature);
        signatureEdit.setSelection((originalSignature.equals(getString(R.string.sign_msg_owner))
                || originalSignature.equals(getString(R.string.sign_msg_other))
                ? 0 : originalSignature.length()));
    }

    private boolean saveSignature() {
        // A second tap while a save is in flight is swallowed.
        if (saving) {
            return true;
        }
        String signature = signatureEdit.getText().toString().trim();
        // Unchanged trimmed text sends no request and returns false; a placeholder original with
        // an empty field does not match, so "" is sent.
        if (signature.equals(originalSignature)) {
            return false;
        }
        if (signature.length() > maxLength) {
            // Text longer than 30 characters only shows a toast; no request is sent, but true is
            // still returned.
            ToastUtil.showToast(this, getResources().getQuantityString(R.plurals.signature_too_long, maxLength, maxLength));
        } else {
            boolean syncMoment = syncMomentCheck.isChecked();
            // An empty signature is never synced, even when the box is checked.
            if (TextUtils.isEmpty(signature))
                syncMoment = false;
            showProgress("");
            saving = true;
            // The field stays disabled until saveListener re-enables it, so the text cannot change
            // while the request runs.
            signatureEdit.setEnabled(false);
            ((UserBusinessManager) appRuntime.getManager(1)).addSignature(signature, syncMoment);
        }

        return true;
    }

    private ActivityInfoListener saveListener = new ActivityInfoListener() {
        @Override
        public void onSignatureSaved(boolean isSuccess, String content) {
            // The progress shown in saveSignature is dismissed whether or not the save succeeded.
            dismissProgress();
            if (isSuccess) {
                ToastUtil.showToast(SignatureActivity.this, getString(R.string.signature_success));
                //设置返回值信息
                Intent data = new Intent();
                // The caller receives the content reported by the callback, not the text in the
                // field.
                data.putExtra("result", content);
                setResult(Activity.RESULT_OK, data);
                UserInfo2 userInfo2 = UserInfo2.getInstance(SignatureActivity.this);
                userInfo2.personal_signature = content;
                // The cached user info is updated so other screens read the new signature.
                UserInfo2.updateUserBean(userInfo2);

                saving = false;
                signatureEdit.setEnabled(true);
                finish();
            } else {
                // On failure the form is unlocked and the activity stays open so the user can try
                // again.
                saving = false;
                signatureEdit.setEnabled(true);
            }
        }
    };
}
