/*
 * Empty-state overlay that inflates empty_layout and shows one of a loading bar, a retry panel or
 * a no-data text, while hiding or showing the single sibling content view held by its
 * EmptyEmbeddedContainer parent. The sibling is located lazily on the first setType call, so the
 * view must already be attached to a parent with exactly two children. Retry clicks go to the
 * listener set through setEmptyInterface. The remaining setters only change the no-data text, its
 * background or drawables, and the header padding.
 */
package com.jalvidor.base.ui.empty;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;

public class EmptyLayout extends LinearLayout {
    private Context context = null;
    private View peerView = null;
    private LinearLayout notWebLayout = null;
    private Button retryButton = null;
    private ProgressBar loadingBar = null;
    private TextView noDataView = null;
    private TextView headerView = null;
    private EmptyEmbeddedContainer.EmptyInterface emptyListener = null;

    public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context field is assigned before initView, because the inflater in initView reads
        // this field.
        this.context = context;
        initView();
    }

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void getPeerView() {
        // The cast throws ClassCastException if the parent is any other ViewGroup type, and
        // getParent returns null if the view is not attached yet.
        EmptyEmbeddedContainer lyt = (EmptyEmbeddedContainer)getParent();
        if(lyt.getChildCount() != 2)
            throw new IllegalStateException("EmptyEmbeddedContainer can host only one direct child ");
        // The peer is whichever child is not an EmptyLayout: if this overlay sits at index 1 the
        // peer is index 0, otherwise it is index 1.
        peerView = lyt.getChildAt(1);
        if(peerView instanceof EmptyLayout)
            peerView = lyt.getChildAt(0);
    }

    private void initView() {
        // The layout is inflated with no root and then added with -1, -1, which means MATCH_PARENT
        // in both directions, so the inflated content fills this view.
        View lyt = LayoutInflater.from(context).inflate(R.layout.empty_layout, null);
        addView(lyt, new ViewGroup.LayoutParams(-1, -1));
        headerView = (TextView)lyt.findViewById(R.id.empty_header_tv);
        notWebLayout = (LinearLayout)lyt.findViewById(R.id.empty_not_web_rl);
        retryButton = (Button)lyt.findViewById(R.id.empty_retry_btn);
        loadingBar = (ProgressBar)lyt.findViewById(R.id.empty_loading_pb);
        noDataView = (TextView)lyt.findViewById(R.id.empty_no_data);
        retryButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click with no listener set is ignored.
                if(emptyListener != null)
                    emptyListener.onRetry();
            }
        });
    }

    public void setEmptyInterface(EmptyEmbeddedContainer.EmptyInterface listener) {
        emptyListener = listener;
    }

    public void setType(EmptyEmbeddedContainer.EmptyStyle style) {
        if(peerView == null)
            getPeerView();
        // Every panel is reset first so that only the one the style chooses is visible; 4 is
        // INVISIBLE, so the peer keeps its layout space, and 8 is GONE.
        peerView.setVisibility(4);
        notWebLayout.setVisibility(8);
        loadingBar.setVisibility(8);
        noDataView.setVisibility(8);
        switch(style) {
            case EmptyStyle_LOADING: 
                loadingBar.setVisibility(0);
                break;

            case EmptyStyle_RETRY: 
                notWebLayout.setVisibility(0);
                break;

            case EmptyStyle_NODATA: 
                noDataView.setVisibility(0);
                break;

            case EmptyStyle_NORMAL: 
                // Only NORMAL and LOADING_WITH_VIEW make the peer visible (0 is VISIBLE); any
                // other style leaves the content hidden behind the overlay.
                if(peerView != null)
                    peerView.setVisibility(0);
                break;

            case EmptyStyle_LOADING_WITH_VIEW: 
                loadingBar.setVisibility(0);
                if(peerView != null)
                    peerView.setVisibility(0);
                break;

            // An unmatched style leaves every panel gone and the peer invisible, which gives a
            // blank area.
            default:
                break;
        }
    }
    
    /**
     * 用于考试
     * @param res
     */
    public void setView4Exam(int res) {
        // The text is cleared and the resource is used as the background; setCompoundDrawables
        // with nulls removes any icon set earlier.
        noDataView.setText("");
        noDataView.setBackgroundResource(res);
        noDataView.setCompoundDrawables(null, null, null, null);
    }
    
    public void setView4Custom(int resid) {
        noDataView.setText("");
        noDataView.setBackgroundResource(resid);
        noDataView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
    
    /**
     * The argument is used as a top padding in pixels, and it also makes the header visible, since
     * the header is not shown by setType.
     */
    public void setHeaderHeight(int pading) {
        headerView.setVisibility(0);
        headerView.setPadding(0, pading, 0, 0);
    }

    public void setNoDataDefault(String data) {
        noDataView.setText(data);
    }

    /**
     * The text is cleared and resid becomes the drawable above the text, sized to its intrinsic
     * bounds.
     */
    public void setNoDataDefault(int resid) {
        noDataView.setText("");
        noDataView.setCompoundDrawablesWithIntrinsicBounds(0, resid, 0, 0);
    }
    
    public void setEmptyViewForSearchCourse(String keywords) {
        // The message is a fixed prefix, then the keyword tinted with color_f, then a fixed
        // suffix; for the keyword "java" only those four characters are coloured.
        noDataView.setText(R.string.no_found_for_now);
        SpannableString keywordStr = new SpannableString(keywords);
        // The span covers the whole keyword, and EXCLUSIVE_EXCLUSIVE keeps the suffix appended
        // next from taking the colour.
        keywordStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f)), 0, keywordStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataView.append(keywordStr);
        noDataView.append(getContext().getString(R.string.change_key_for_search));
    }
    
    public void setEmptyViewForSearchCourseByClassification(String classification) {
        // Built the same way as the keyword message, with the classification name tinted and a
        // different suffix string.
        noDataView.setText(R.string.no_found_for_now);
        SpannableString keywordStr = new SpannableString(classification);
        keywordStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f)), 0, keywordStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataView.append(keywordStr);
        noDataView.append(getContext().getString(R.string.change_classification_for_search));
    }
}
