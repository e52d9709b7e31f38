package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Pull-to-refresh header of XListView and XScrollView. An outer container whose height is the
 * visible part of the header holds a fixed-height content row (id xlistview_header_content) with
 * a progress spinner, the hint text and the last refresh time (id xlistview_header_time). The
 * content sits at the bottom of the container, so pulling reveals it from its lower edge.
 */
public class XListViewHeader extends LinearLayout {

    /** Pulled less than the full header height. */
    public static final int STATE_NORMAL = 0;
    /** Pulled past the full header height: releasing refreshes. */
    public static final int STATE_READY = 1;
    /** A refresh is running. */
    public static final int STATE_REFRESHING = 2;

    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView hintView;
    /**
     * -1 matches no state, so the first setState always sets the views.
     */
    private int state = -1;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.BOTTOM);
        // Hidden at first: the visible height grows as the list is pulled.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        RelativeLayout content = new RelativeLayout(context);
        content.setId(R.id.xlistview_header_content);
        // Only the container's height changes while pulling; this 60 dp is the full header height
        // that STATE_READY is measured against.
        container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));

        LinearLayout texts = new LinearLayout(context);
        // An id is needed for the spinner's LEFT_OF rule; generateViewId needs API 17 or later.
        texts.setId(View.generateViewId());
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(texts, textsParams);

        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView timeView = new TextView(context);
        timeView.setId(R.id.xlistview_header_time);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(dp(30), dp(30));
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The spinner sits left of the centred texts, so its position follows the text width.
        progressParams.addRule(RelativeLayout.LEFT_OF, texts.getId());
        progressParams.rightMargin = dp(16);
        content.addView(progressBar, progressParams);

        setState(STATE_NORMAL);
    }

    /**
     * 0: normal (pull to refresh), 1: ready (release to refresh), 2: refreshing.
     */
    public void setState(int state) {
        // Setting the same state again does nothing.
        if (state == this.state) {
            return;
        }
        if (state == STATE_REFRESHING) {
            progressBar.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_header_hint_loading);
        } else if (state == STATE_READY) {
            progressBar.setVisibility(View.INVISIBLE);
            hintView.setText(R.string.xlistview_header_hint_ready);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            hintView.setText(R.string.xlistview_header_hint_normal);
        }
        this.state = state;
    }

    /**
     * Sets how much of the header shows; negative heights count as 0.
     */
    public void setVisiableHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        // The cast holds because the container was added to this LinearLayout with
        // LinearLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the height last set, not the measured one; it is 0 until the first pull.
        return container.getLayoutParams().height;
    }

    private int dp(int value) {
        // The result is truncated, not rounded: 60 dp at density 1.5 is 90 px, and 30 dp at
        // density 1.33 is 39 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
