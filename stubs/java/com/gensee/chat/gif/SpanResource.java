// Stand-in for the Gensee SDK's SpanResource (com.gensee.chat.gif): the expression map of the chat
// panel and the conversion of an expression key into text for a message. Expressions here are
// emoji whose key is their own text, so the text needs no image span.
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import com.gensee.holder.chat.ExpressionResource;

import java.util.Map;

public final class SpanResource {

    private SpanResource() {
    }

    public static Map<String, Drawable> getBrowMap(Context context) {
        return ExpressionResource.getExpressions(context);
    }

    public static CharSequence convetToSpan(String key, Context context) {
        return new SpannableString(key);
    }
}
