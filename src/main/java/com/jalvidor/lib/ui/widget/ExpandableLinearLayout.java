/*
 * A vertical layout with at most two children: the first stays shown and the second opens and
 * closes by animating its height. expand() and collapse() flip the state at once, record the
 * second child's full height and start an animation. Each animation frame rewrites that child's
 * layout height, and the last frame calls the optional callback. Every measure pass re-reads both
 * children and hides the second one while collapsed, except in the editor preview.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

	/**
	 * Changes as soon as expand() or collapse() is called, not when the animation ends.
	 */
	private boolean mIsExpand = false;
	private View mExpandView;
	private View mCollapseView;
	/**
	 * The full pixel height of the second child, taken when each animation starts. Both animations
	 * share it, and the callback receives it.
	 */
	private int mTargetHeight;
	private Animation mExpandAnimation;
	private Animation mCollapseAnimation;
	private OnExpandCallback mCallback;

	public ExpandableLinearLayout(Context context) {
		super(context);
		init();
	}

	public ExpandableLinearLayout(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mExpandAnimation = new Animation() {
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (mCollapseView != null) {
					// With a 200 px target, the halfway frame sets the height to 100. The last
					// frame switches back to WRAP_CONTENT so that the child can resize later.
					mCollapseView.getLayoutParams().height = interpolatedTime == 1 ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT : (int) (mTargetHeight * interpolatedTime);
					mCollapseView.requestLayout();
					if (interpolatedTime == 1 && mCallback != null) {
						mCallback.onExpand(true, mTargetHeight);
					}
				}
			}

			public boolean willChangeBounds() {
				return true;
			}
		};

		mCollapseAnimation = new Animation() {
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (mCollapseView != null) {
					if (interpolatedTime == 1) {
						mCollapseView.setVisibility(View.GONE);
						if (mCallback != null) {
							mCallback.onExpand(false, mTargetHeight);
						}
					} else {
						// With a 200 px target, the quarter frame sets the height to 200 - 50 =
						// 150. The last frame hides the view instead of setting its height to 0.
						mCollapseView.getLayoutParams().height = mTargetHeight - (int) (mTargetHeight * interpolatedTime);
						mCollapseView.requestLayout();
					}

				}
			}

			public boolean willChangeBounds() {
				return true;
			}
		};
	}

	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		// The superclass applies the orientation before this check runs.
		if (orientation != VERTICAL) {
			throw new IllegalArgumentException("this orientation only be VERTICAL");
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 2) {
			throw new IllegalArgumentException("only can be two child view");
		}
		// Both children are only known after a measure pass. Until then, expand() and collapse()
		// return without doing anything.
		mExpandView = getChildAt(0);
		mCollapseView = getChildAt(1);
		if (mIsExpand && mExpandView != null) {
			mExpandView.setVisibility(View.VISIBLE);
		}
		if (!isInEditMode()) {
			if (mCollapseView != null && !mIsExpand) {
				mCollapseView.setVisibility(View.GONE);
			}
		}
	}

	public void collapse() {
		if (mIsExpand) {
			if (mCollapseView == null)
				return;
			mIsExpand = false;
			collapse(mCollapseView);
		}
	}

	private void collapse(View v) {
		mTargetHeight = v.getMeasuredHeight();
		v.clearAnimation();
		// duration scales with the height: one millisecond per dp
		mCollapseAnimation.setDuration((int) (mTargetHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(mCollapseAnimation);
	}

	public void expand() {
		if (!mIsExpand) {
			if (mCollapseView == null)
				return;
			mIsExpand = true;
			expand(mCollapseView);
		}
	}

	private void expand(View v) {
		// Measures the child on its own so that its full height is known even while it is GONE.
		v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTargetHeight = v.getMeasuredHeight();
		v.setVisibility(View.VISIBLE);
		v.clearAnimation();
		// At a density of 2, a 400 px target gives 200 ms.
		mExpandAnimation.setDuration((int) (mTargetHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(mExpandAnimation);
	}

	public boolean isExpand() {
		return mIsExpand;
	}

	public void setOnExpandCallback(OnExpandCallback callback) {
		mCallback = callback;
	}

	/**
	 * Called once per animation at its last frame: with true after expanding and false after
	 * collapsing, along with the pixel height.
	 */
	public interface OnExpandCallback {

		void onExpand(boolean isExpand, int targetHeight);
	}
}
