package com.jalvidor.base.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the topics in a text ("#name#", on one line) clickable.
 */
public class LinkTextFormatter {

    /**
     * At least one character between the two '#', and no '#' or line break inside. So "##" is no
     * topic, and "#a#b#" links only "#a#".
     */
    public static final Pattern TOPIC = Pattern.compile("#[^#\\r\\n]+#");

    /**
     * The text with each topic in a LinkSpans.LinkSpan that hands "#name#" to the listener; null
     * text gives an empty builder.
     */
    public static SpannableStringBuilder format(String text, LinkSpans.LinkClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        linkTopics(builder, 0, listener);
        return builder;
    }

    /**
     * Links the topics found in builder from start on.
     */
    static void linkTopics(SpannableStringBuilder builder, int start, LinkSpans.LinkClickListener listener) {
        // setSpan leaves the characters unchanged, so this matcher over the builder stays valid
        // while spans are added.
        Matcher m = TOPIC.matcher(builder);
        int from = start;
        while (from < builder.length() && m.find(from)) {
            builder.setSpan(new LinkSpans.LinkSpan(m.group(), listener), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts after this topic, so topics never overlap.
            from = m.end();
        }
    }
}
