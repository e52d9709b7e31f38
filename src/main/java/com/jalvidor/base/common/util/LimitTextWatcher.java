package com.jalvidor.base.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvidor.base.R;

/**
 * Keeps an input at most maxLength characters: anything typed or pasted beyond it is cut off and
 * a toast tells the limit.
 */
public class LimitTextWatcher implements TextWatcher {
    private final Context context;
    private final EditText editText;
    private final int maxLength;

    public LimitTextWatcher(Context context, EditText editText, int maxLength) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= maxLength) {
            return;
        }
        // Clamp before deleting: once the tail is gone, a selection end past maxLength would be
        // out of range.
        int cursor = Math.min(editText.getSelectionEnd(), maxLength);
        // Deleting the tail calls this watcher again, which then finds the text within the limit.
        s.delete(maxLength, s.length());
        // getSelectionEnd() is -1 when the text has no selection, so -1 becomes 0.
        editText.setSelection(Math.max(cursor, 0));
        Toast.makeText(context, context.getString(R.string.hint_weibo_content_limit, maxLength),
                Toast.LENGTH_SHORT).show();
    }
}
