// Stand-in for the Gensee SDK's MyTextViewEx (com.gensee.view): a text view for chat and Q&A
// text. Rich text here is the message text itself (expressions are emoji), shown as it is.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRichText(String richText) {
        setText(richText);
    }
}
