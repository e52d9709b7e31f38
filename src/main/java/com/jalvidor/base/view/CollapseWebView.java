package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a WebView (an HTML description) folded to a fixed height, with a toggle below it that
 * unfolds it to its full content height and folds it again. The toggle only appears when the
 * content is taller than the folded height.
 */
public class CollapseWebView extends LinearLayout {

    private static final int COLLAPSED_HEIGHT_DP = 200;
    private static final String ARROW_DOWN = "\u25BC";
    private static final String ARROW_UP = "\u25B2";

    private WebFrame webFrame;
    private TextView toggleView;
    private int collapsedHeight;
    private boolean expanded;

    public CollapseWebView(Context context) {
        super(context);
        init(context);
    }

    public CollapseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        collapsedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, COLLAPSED_HEIGHT_DP,
                getResources().getDisplayMetrics());
        webFrame = new WebFrame(context);
        addView(webFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setGravity(Gravity.CENTER);
        int padding = collapsedHeight / 25;
        toggleView.setPadding(padding, padding, padding, padding);
        toggleView.setText(ARROW_DOWN);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                toggleView.setText(expanded ? ARROW_UP : ARROW_DOWN);
                webFrame.requestLayout();
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Puts the web view in place of the previous one, folded.
     */
    public void setWebView(WebView webView) {
        webFrame.removeAllViews();
        expanded = false;
        toggleView.setText(ARROW_DOWN);
        webFrame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Measures its content at full height and then limits itself to the folded height unless
     * unfolded; the content below is clipped.
     */
    private class WebFrame extends FrameLayout {

        WebFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int fullHeight = getMeasuredHeight();
            int height = expanded ? fullHeight : Math.min(fullHeight, collapsedHeight);
            setMeasuredDimension(getMeasuredWidth(), height);
            final int toggleVisibility = fullHeight > collapsedHeight ? VISIBLE : GONE;
            if (toggleView.getVisibility() != toggleVisibility) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        toggleView.setVisibility(toggleVisibility);
                    }
                });
            }
        }
    }
}
