package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Control bar of a course document: the page number ("3/10"), a slider to pick a page, the next
 * chapter button and the screen orientation switch. Pages on the bar are 1-based. The bar keeps
 * the furthest page read; while dragging is not allowed the slider only reaches up to that page.
 */
public class PdfViewControlBarView extends ControlBarLayout {

    /**
     * hideBars comes when a drag starts, and onPageSelected when the drag ends.
     */
    public interface ControlBarCallback {
        /** The user started dragging the page slider. */
        void hideBars();

        /** The user picked the page (0-based) on the slider. */
        void onPageSelected(int selectedPage);

        /** The next chapter button was tapped. */
        void goNextPage();

        /** The screen orientation switch was tapped. */
        void onRecommendReached();
    }

    private TextView pageText;
    private SeekBar seekBar;
    private ImageView nextButton;
    private ControlBarCallback callback;
    private int currentPage = 0;
    private int totalPage = 0;
    /**
     * Pages here are 1-based; 0 means none read yet.
     */
    private int hasReadPage = 0;
    private boolean progressDrag = true;

    public PdfViewControlBarView(Context context) {
        super(context);
        buildViews();
    }

    public PdfViewControlBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews();
    }

    private void buildViews() {
        pageText = addLabel("0/0");
        seekBar = addSeekBar();
        nextButton = addIconButton(R.drawable.icon_browser_next_chapter, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.goNextPage();
                }
            }
        });
        addIconButton(R.drawable.icon_live_fullscreen_open_selector, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRecommendReached();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Without dragging rights the slider stops at the furthest page read.
                if (!progressDrag && progress + 1 > Math.max(hasReadPage, currentPage)) {
                    bar.setProgress(Math.max(hasReadPage, currentPage) - 1);
                    return;
                }
                // During a drag only the page text follows. The page itself changes when the drag
                // ends.
                showPage(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (callback != null) {
                    callback.hideBars();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (callback != null) {
                    // The slider progress is the page number minus one, so this is 0-based.
                    callback.onPageSelected(bar.getProgress());
                }
            }
        });
    }

    public void setIPdfViewControlCallback(ControlBarCallback callback) {
        this.callback = callback;
    }

    /** The next chapter button is shown in landscape only, where the bar has room for it. */
    public void setOrientation(int orientation) {
        setShown(nextButton, isLandscape(orientation));
    }

    public void setProgressDrag(boolean draggable) {
        progressDrag = draggable;
    }

    /** The page shown, 1-based. */
    public void setCurrentPage(int page) {
        currentPage = page;
        // The furthest page read only grows here. setHasReadPage can set it to any value, lower
        // ones included.
        if (page > hasReadPage) {
            hasReadPage = page;
        }
        // Page 1 is progress 0; a page of 0 also maps to progress 0.
        seekBar.setProgress(Math.max(0, page - 1));
        showPage(page);
    }

    public void setTotalPage(int total) {
        totalPage = total;
        // Ten pages give a max of 9. Zero pages give 0.
        seekBar.setMax(Math.max(0, total - 1));
        // Redraws the text so the new total shows next to the current page.
        showPage(currentPage);
    }

    public void setHasReadPage(int page) {
        hasReadPage = page;
    }

    public int getHasReadPage() {
        return hasReadPage;
    }

    private void showPage(int page) {
        pageText.setText(page + "/" + totalPage);
    }
}
