package com.jalvidor.base.thirdpart.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup menu anchored to a view: a vertical list of ActionItems shown next to the anchor. A tap
 * on an item runs the item's click listener (which normally dismisses the popup); an item without
 * a listener just dismisses it. A tap outside dismisses it too.
 */
public class QuickAction {

    /** Grows from its left edge. */
    public static final int ANIM_GROW_FROM_LEFT = 1;
    /** Grows from its right edge. */
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    /** Grows from its middle. */
    public static final int ANIM_GROW_FROM_CENTER = 3;
    /** Grows from the point facing the anchor's centre. */
    public static final int ANIM_REFLECT = 4;
    /** Grows from the side it is aligned to. */
    public static final int ANIM_AUTO = 5;

    /** Above the anchor, left edges aligned. */
    public static final int POSITION_ABOVE_LEFT = 1;
    /** Above the anchor, right edges aligned. */
    public static final int POSITION_ABOVE_RIGHT = 2;
    /** Below the anchor, left edges aligned. */
    public static final int POSITION_BELOW_LEFT = 3;
    /** Below the anchor, right edges aligned. */
    public static final int POSITION_BELOW_RIGHT = 4;
    /**
     * Below the anchor when it fits on screen, otherwise above; aligned to the anchor's right edge
     * when the anchor is in the right half of the screen, otherwise to its left edge.
     */
    public static final int POSITION_AUTO = 5;

    private final Context context;
    private final View anchor;
    private final PopupWindow window;
    private final LinearLayout root;

    private int animStyle = ANIM_AUTO;
    private int position = POSITION_AUTO;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int margin;

    public QuickAction(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        window = new PopupWindow(context);
        window.setContentView(root);
        // A background is needed for outside touches to dismiss the window.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Focus lets the popup take key events, such as back to dismiss it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
    }

    /**
     * One of the ANIM_* values.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * One of the POSITION_* values.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Background of the item list, for example a drop-down shape with an arrow.
     */
    public void setBackgroundResource(int resId) {
        root.setBackgroundResource(resId);
    }

    /**
     * Width of the popup in px; by default it wraps its items.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Horizontal distance in px between the popup's aligned edge and the anchor's edge, moving the
     * popup inwards over the anchor.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void addActionItem(ActionItem item) {
        TextView view = new TextView(context);
        view.setText(item.getTitle());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        if (item.hasTextColor()) {
            view.setTextColor(item.getTextColor());
        }
        if (item.getIcon() != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            view.setCompoundDrawablePadding(dp(8));
        }
        // The listener is read once, when the item is added. Later changes to the ActionItem do
        // not affect this row.
        final View.OnClickListener listener = item.getClickListener();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the popup stays open unless the listener dismisses it.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        // A width of 0 or less, WRAP_CONTENT included, measures the items without a width limit.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The list is measured before showing so its size is known for placement.
        root.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = root.getMeasuredWidth();
        int popupHeight = root.getMeasuredHeight();
        window.setWidth(popupWidth);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        boolean below;
        boolean alignRight;
        switch (position) {
            case POSITION_ABOVE_LEFT:
                below = false;
                alignRight = false;
                break;
            case POSITION_ABOVE_RIGHT:
                below = false;
                alignRight = true;
                break;
            case POSITION_BELOW_LEFT:
                below = true;
                alignRight = false;
                break;
            case POSITION_BELOW_RIGHT:
                below = true;
                alignRight = true;
                break;
            default:
                // Below when it fits under the anchor, and also when there is no room above
                // either. For example, an anchor with bottom 1800 and top 100 on a 1920 px screen,
                // with a 300 px popup, goes below.
                below = anchorRect.bottom + popupHeight <= screenHeight || anchorRect.top < popupHeight;
                // Anchors whose centre is in the right half get the popup aligned to their right
                // edge.
                alignRight = anchorRect.centerX() > screenWidth / 2;
                break;
        }

        // For example, an anchor right edge of 500, popup width 200 and margin 10 give x = 290.
        int x = alignRight ? anchorRect.right - popupWidth - margin : anchorRect.left + margin;
        // This keeps the popup on screen horizontally. A popup wider than the screen goes to x =
        // 0.
        x = Math.max(0, Math.min(x, screenWidth - popupWidth));
        int y = below ? anchorRect.bottom : anchorRect.top - popupHeight;

        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        // The anchor's centre is passed relative to the popup's left edge.
        root.startAnimation(createAnimation(anchorRect.centerX() - x, popupWidth, below, alignRight));
    }

    public void dismiss() {
        window.dismiss();
    }

    private Animation createAnimation(int anchorCenterX, int popupWidth, boolean below, boolean alignRight) {
        float pivotX;
        switch (animStyle) {
            case ANIM_GROW_FROM_LEFT:
                pivotX = 0f;
                break;
            case ANIM_GROW_FROM_RIGHT:
                pivotX = 1f;
                break;
            case ANIM_GROW_FROM_CENTER:
                pivotX = 0.5f;
                break;
            case ANIM_REFLECT:
                // For example, an anchor centre 60 px into a 240 px popup gives pivot 0.25,
                // clamped to 0 to 1.
                pivotX = popupWidth > 0 ? Math.max(0f, Math.min(1f, anchorCenterX / (float) popupWidth)) : 0.5f;
                break;
            default:
                pivotX = alignRight ? 1f : 0f;
                break;
        }
        ScaleAnimation animation = new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, below ? 0f : 1f);
        animation.setDuration(200);
        return animation;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
