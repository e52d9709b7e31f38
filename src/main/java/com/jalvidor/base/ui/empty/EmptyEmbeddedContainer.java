package com.jalvidor.base.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps one content view and switches between that content and the loading, no-data and retry
 * states, which an EmptyLayout added over the content shows. The content is the single child
 * declared in the layout XML.
 */
public class EmptyEmbeddedContainer extends FrameLayout {

    public enum EmptyStyle {
        /** Content shown. */
        EmptyStyle_NORMAL,
        /** Loading spinner in place of the content. */
        EmptyStyle_LOADING,
        /** Loading spinner over the content, which stays visible. */
        EmptyStyle_LOADING_WITH_VIEW,
        /** No-data tip in place of the content. */
        EmptyStyle_NODATA,
        /** Load-failed tip with a retry button in place of the content. */
        EmptyStyle_RETRY
    }

    /**
     * Called when the retry button of the RETRY state is clicked.
     */
    public interface EmptyInterface {
        void onRetry();
    }

    private EmptyLayout emptyLayout;
    private EmptyStyle type = EmptyStyle.EmptyStyle_NORMAL;

    public EmptyEmbeddedContainer(Context context) {
        super(context);
    }

    public EmptyEmbeddedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyEmbeddedContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the XML children, the state layout is the last child, so it is drawn above
        // the content.
        ensureEmptyLayout();
    }

    /** Adds the state layout above the content on first use. */
    private EmptyLayout ensureEmptyLayout() {
        // Created on first use, even when a setter runs before inflation ends. Children added
        // after that are drawn above it.
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(getContext());
            addView(emptyLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Hidden at first, so the container starts by showing the content (NORMAL).
            emptyLayout.setVisibility(GONE);
        }
        return emptyLayout;
    }

    public void setEmptyInterface(EmptyInterface listener) {
        ensureEmptyLayout().setEmptyInterface(listener);
    }

    /** Switches to the given state; NORMAL hides the state layout so the content takes touches. */
    public void setType(EmptyStyle style) {
        type = style;
        EmptyLayout layout = ensureEmptyLayout();
        layout.setType(style);
        // Every style except NORMAL shows the state layout, LOADING_WITH_VIEW included.
        layout.setVisibility(style == EmptyStyle.EmptyStyle_NORMAL ? GONE : VISIBLE);
    }

    public EmptyStyle getType() {
        return type;
    }

    /** Text of the no-data state. */
    public void setNoDataDefault(String text) {
        ensureEmptyLayout().setNoDataDefault(text);
    }

    /** Image of the no-data state. */
    public void setNoDataDefault(int resid) {
        ensureEmptyLayout().setNoDataDefault(resid);
    }

    public void setEmptyViewForSearchCourseByClassification(String classification) {
        ensureEmptyLayout().setEmptyViewForSearchCourseByClassification(classification);
    }
}
