package com.jalvidor.base.common.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable pieces of text (topics such as "#name#") that report their text when tapped. The text
 * view needs a link movement method (LinkMovementMethod or TextMovementHelper.create()).
 */
public class LinkSpans {

    /** Link colour, shown without underline. */
    public static final int LINK_COLOR = 0xFF3E7BD3;

    /**
     * Receives the tapped span's text exactly as it was matched.
     */
    public interface LinkClickListener {
        /**
         * @param text the tapped text as it stands in the content, e.g. "#topic#"
         */
        void onLinkClick(String text);
    }

    public static class LinkSpan extends ClickableSpan {
        private final String text;
        private final LinkClickListener listener;

        public LinkSpan(String text, LinkClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // With a null listener the span still draws as a link but a tap does nothing.
            if (listener != null) {
                listener.onLinkClick(text);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the paint's default link colour and underline on every draw.
            ds.setColor(LINK_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
