package com.jalvidor.base.thirdpart;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows at most lineCount lines and ends a longer text with an ellipsis, keeping
 * the spans of formatted content (links, topic and badge images). The cut never falls inside a
 * span, and never before the leading badges the content formatter puts in front of a post: the
 * question or blog mark (when asked for), then the top and hot marks, one character each.
 */
public class EllipsizingTextView extends TextView {

    private static final String ELLIPSIS = "\u2026";

    private CharSequence fullText;
    /**
     * Set while this view writes its own shortened text, so that setText keeps the caller's text
     * in fullText.
     */
    private boolean settingEllipsized;
    /** Width the shown text was last fitted to; -1 forces a new fit. */
    private int fittedWidth = -1;
    private int lineCount;

    private boolean qaContent;
    private boolean top;
    private boolean hot;
    private boolean needQaPic;
    private boolean needWeiboPic;

    public EllipsizingTextView(Context context) {
        super(context);
        // getMaxLines is -1 when no limit was set. That becomes Integer.MAX_VALUE, which means the
        // text is never cut.
        lineCount = getMaxLines() > 0 ? getMaxLines() : Integer.MAX_VALUE;
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineCount = getMaxLines() > 0 ? getMaxLines() : Integer.MAX_VALUE;
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lineCount = getMaxLines() > 0 ? getMaxLines() : Integer.MAX_VALUE;
    }

    /**
     * Number of lines shown before the ellipsis; Integer.MAX_VALUE shows the whole text.
     */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        setMaxLines(lineCount);
        refit();
    }

    /**
     * True for question content, false for blog content; picks which leading mark applies.
     */
    public void setIsQaContent(boolean qaContent) {
        this.qaContent = qaContent;
        refit();
    }

    public void setIsTop(boolean top) {
        this.top = top;
        refit();
    }

    public void setIsHot(boolean hot) {
        this.hot = hot;
        refit();
    }

    public void setIsNeedQaPic(boolean needQaPic) {
        this.needQaPic = needQaPic;
        refit();
    }

    public void setIsNeedWeiboPic(boolean needWeiboPic) {
        this.needWeiboPic = needWeiboPic;
        refit();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingEllipsized) {
            fullText = text;
            // A new text must be fitted again even when the width has not changed.
            fittedWidth = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Compound padding includes any drawables, so the fit uses the width the text can actually
        // take.
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Nothing is fitted before the view has a width, or while the width is the same as at the
        // last fit.
        if (fullText == null || width <= 0 || width == fittedWidth) {
            return;
        }
        fittedWidth = width;
        CharSequence shown = fit(fullText, width);
        // Only a changed text is set, so a fit that changes nothing does not set the text again.
        if (!shown.equals(getText())) {
            settingEllipsized = true;
            setText(shown);
            settingEllipsized = false;
            // Measured again because the shortened text can need a different size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void refit() {
        fittedWidth = -1;
        requestLayout();
        invalidate();
    }

    /**
     * The number of leading badge characters that must stay.
     */
    private int badgeCount() {
        int count = 0;
        if (qaContent ? needQaPic : needWeiboPic) {
            count++;
        }
        if (top) {
            count++;
        }
        if (hot) {
            count++;
        }
        return count;
    }

    private CharSequence fit(CharSequence text, int width) {
        if (lineCount == Integer.MAX_VALUE) {
            return text;
        }
        StaticLayout layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getLineCount() <= lineCount) {
            return text;
        }
        int last = lineCount - 1;
        float ellipsisWidth = getPaint().measureText(ELLIPSIS);
        // Leaves room for the ellipsis on the last kept line. For example, with width 300 and an
        // ellipsis 12 wide, the cut is the offset at x = 288.
        int cut = layout.getOffsetForHorizontal(last, Math.max(0, width - ellipsisWidth));
        // Keeps the cut within the last kept line.
        cut = Math.min(cut, layout.getLineEnd(last));
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            for (Object span : spanned.getSpans(0, text.length(), Object.class)) {
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                // A span that would be split is dropped whole by cutting before its start.
                if (start < cut && cut < end) {
                    cut = start;
                }
            }
        }
        // Trailing whitespace before the ellipsis is removed.
        while (cut > 0 && Character.isWhitespace(text.charAt(cut - 1))) {
            cut--;
        }
        // The badges stay even if the cut fell before them. The min keeps the cut inside a text
        // that is shorter than the badge count.
        cut = Math.min(text.length(), Math.max(cut, badgeCount()));
        SpannableStringBuilder builder = new SpannableStringBuilder(text, 0, cut);
        builder.append(ELLIPSIS);
        return builder;
    }
}
