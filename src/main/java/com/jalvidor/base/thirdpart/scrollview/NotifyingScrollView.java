/*
 * Fades a header view and its background drawable in as this scroll view scrolls, and reports the
 * same fraction to an optional listener. Callers set the content view, header view and background
 * through the setters. onScrollChanged does nothing until both the content and header views are
 * set. Alpha rises in a straight line from 0 at the top to 1 once the scroll offset reaches
 * content height minus header height, and then stays at 1.
 */
package com.jalvidor.base.thirdpart.scrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class NotifyingScrollView extends ScrollView {
	private OnAlphaChangeListener alphaChangeListener;
	private View headerView;
	private View contentView;
	private Drawable headerBackground;
	private boolean legacyFadingEdge = true;
	
	public NotifyingScrollView(Context context) {
		super(context);
	}

	public NotifyingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
		this.alphaChangeListener = listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(contentView != null && headerView != null) {
			// Distance over which the fade runs. For example, content 800 and header 200 give 600.
			// If this is zero or negative, a non-negative offset never passes the check below, so
			// the else branch sets full opacity and no division by zero happens.
			int scrollHeight = contentView.getHeight() - headerView.getHeight();
			if (t < scrollHeight) {
				// With scrollHeight 600 and t = 150, alpha is 0.25 and bgAlpha is (int) 63.75 =
				// 63, since the cast truncates.
				float alpha = (float) (t * 1.0d / scrollHeight);
				int bgAlpha = (int) (255 * alpha);
				if(headerBackground != null)
					headerBackground.setAlpha(bgAlpha);
				if(headerView != null)
					headerView.setAlpha(alpha);
				if (alphaChangeListener != null)
					alphaChangeListener.onAlphaChanged(alpha);
			} else {
				if(headerBackground != null)
					headerBackground.setAlpha(255);
				if(headerView != null)
					headerView.setAlpha(1f);
				if (alphaChangeListener != null)
					alphaChangeListener.onAlphaChanged(1);
			}
		}
	}
	
	@Override
	protected float getTopFadingEdgeStrength() {
		// While legacyFadingEdge is true (its initial value) and the API level is below 11, edge
		// strength 0 turns the top fading edge off. Otherwise ScrollView's default is used.
		if (legacyFadingEdge && Build.VERSION.SDK_INT < 11) {
			// 边缘渐变效果
			return 0;
		} else {
			return super.getTopFadingEdgeStrength();
		}
	}
	
	@Override
	protected float getBottomFadingEdgeStrength() {
		// Same rule as the top edge, applied to the bottom edge.
		if (legacyFadingEdge && Build.VERSION.SDK_INT < 11) {
			// 边缘渐变效果
			return 0;
		} else {
			return super.getBottomFadingEdgeStrength();
		}
	}
	
	public void setNotifyingByView(View contentView) {
		this.contentView = contentView;
		
	}
	
	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}
	
	public void setHeaderBackground(Drawable drawable) {
		this.headerBackground = drawable;
	}

	public interface OnAlphaChangeListener {
		public void onAlphaChanged(float t);
	}
}
