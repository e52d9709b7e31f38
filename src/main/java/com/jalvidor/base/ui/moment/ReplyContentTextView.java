package com.jalvidor.base.ui.moment;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

/**
 * Shows a reply under a question as "name: content", with the replier's name coloured; used for
 * the best answer of a question in the question lists.
 */
public class ReplyContentTextView extends AppCompatTextView {

    public ReplyContentTextView(Context context) {
        super(context);
    }

    public ReplyContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the best answer of the question; nothing when it has none. */
    public void setTextContent(LGProblemEn problem) {
        LGAnswerEn answer = problem.best_answer;
        if (answer == null) {
            // Earlier text is cleared, since the view may have shown another question before.
            setText("");
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        String name = answer.getPostAuthorName();
        // Without a name, only the content is shown, with no ": " before it.
        if (!TextUtils.isEmpty(name)) {
            text.append(name).append(": ");
            // The span covers the name and the colon but not the space. For "Ann", "Ann:" is
            // coloured, indexes 0 to 3.
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f)), 0, name.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String content = answer.getPostMessage();
        if (content != null) {
            text.append(content);
        }
        setText(text);
    }
}
