package com.jalvidor.base.common.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement methods for text views that hold links.
 */
public class TextMovementHelper {

    /**
     * Like LinkMovementMethod, but a touch that is not on a link is left unhandled, so the text
     * view's own click listener and its parent's still get it.
     */
    public static MovementMethod create() {
        return new LinkOnlyMovementMethod();
    }

    private static class LinkOnlyMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down and up are checked. Moves and cancels go to LinkMovementMethod as usual.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                // Turns view coordinates into layout coordinates: padding is subtracted and the
                // scroll offset added.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                if (layout == null) {
                    // With no layout yet there is no text to hit, so the touch is left to the
                    // view.
                    return false;
                }
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length == 0) {
                    // Not on a link: the event is not handled here, so the view's own click
                    // handling gets it.
                    return false;
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
