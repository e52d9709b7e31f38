/*
 * Builds a dialog whose whole view tree is made in code from a DialogBuilder's settings. The
 * constructor builds the views once, and resetState copies the builder's title and message into
 * them. onCreate sizes the window to 80% of the screen width over a transparent background. A
 * button appears only for non-empty text, and its click handler decides whether the dialog closes
 * itself. Every static create, build and show method ends in the private builder helper; they
 * differ only in whether they call show and which cancelable and autoDismiss values they pass.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with a title, a message (or custom content) and up to two buttons, built in
 * code.
 * <p>
 * A button with no listener closes the dialog. A button with a listener calls it and then closes
 * the dialog, except on dialogs made with autoDismiss false, where the listener decides. The static
 * show* methods show the dialog at once; create*, build and the builder's build/create leave that
 * to the caller.
 */
public class ConfirmDialog extends android.app.Dialog {

    /**
     * Called on a button tap with the dialog itself, so the listener can read custom views or
     * close it.
     */
    public interface DialogClickListener {
        void onClick(ConfirmDialog dialog, View v);
    }

    /**
     * Opaque ARGB colours for the title, message, both buttons and the divider lines.
     */
    private static final int TITLE_COLOR = 0xFF333333;
    private static final int MESSAGE_COLOR = 0xFF666666;
    private static final int POSITIVE_COLOR = 0xFFFC8108;
    private static final int NEGATIVE_COLOR = 0xFF999999;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    /**
     * The builder is kept rather than copied, so resetState reads its current title and message;
     * edits made to the builder after build show up on the next resetState.
     */
    private final DialogBuilder params;
    /**
     * Fixed at construction; only the overloads taking cancelable and autoDismiss can pass false.
     */
    private final boolean autoDismiss;
    private LinearLayout rootView;
    private TextView titleView;
    private TextView messageView;

    /**
     * The views are built here rather than in onCreate, so findViewById and getMessageView work
     * right after create, before show.
     */
    private ConfirmDialog(DialogBuilder params, boolean autoDismiss) {
        super(params.context);
        this.params = params;
        this.autoDismiss = autoDismiss;
        // Must come before setContentView, because a window refuses feature requests once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildViews());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Transparent window background, so only the root view's rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 80% of the display width, truncated; a 1080 px wide screen gives 864 px.
            // Height is left as it was.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates: at density 3, dp(8) is 24 and
     * dp(0.5) is 1.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private View buildViews() {
        Context context = getContext();
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // A supplied background fully replaces the white, 8 dp rounded default.
        if (params.background != null) {
            rootView.setBackground(params.background);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            rootView.setBackground(bg);
        }

        titleView = new TextView(context);
        titleView.setTextColor(TITLE_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        // No bottom padding, because the message's 16 dp top padding makes the gap under the
        // title.
        titleView.setPadding(dp(20), dp(18), dp(20), 0);
        rootView.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The frame always holds the message view as its first child, and custom content is added
        // after it, so a child count above 1 means custom content is present.
        FrameLayout contentFrame = new FrameLayout(context);
        rootView.addView(contentFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(MESSAGE_COLOR);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(dp(20), dp(16), dp(20), dp(20));
        contentFrame.addView(messageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (params.contentView != null) {
            // A view can have only one parent, so it is detached from any previous one first; this
            // lets a view given to the builder be reused in a new dialog.
            if (params.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) params.contentView.getParent()).removeView(params.contentView);
            }
            contentFrame.addView(params.contentView);
        } else if (params.contentLayout != 0) {
            // With attachToRoot true the inflated views become children of the frame, which raises
            // its child count and hides the message.
            LayoutInflater.from(context).inflate(params.contentLayout, contentFrame, true);
        }
        // Custom content takes the message's place.
        messageView.setVisibility(contentFrame.getChildCount() > 1 ? View.GONE : View.VISIBLE);

        // Null or empty text means no button; when both are missing, neither the divider nor the
        // button bar is added.
        boolean hasPositive = !TextUtils.isEmpty(params.positiveText);
        boolean hasNegative = !TextUtils.isEmpty(params.negativeText);
        if (hasPositive || hasNegative) {
            View line = new View(context);
            line.setBackgroundColor(DIVIDER_COLOR);
            // The divider is 1 raw pixel high, not 1 dp.
            rootView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            // The bar is 48 dp tall; each button has width 0 and weight 1, so two buttons split
            // the width equally and one alone fills it.
            rootView.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            // Negative on the left, positive on the right.
            if (hasNegative) {
                bar.addView(button(params.negativeText, NEGATIVE_COLOR, params.negativeListener),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // The 1 px vertical split exists only between two buttons.
            if (hasNegative && hasPositive) {
                View split = new View(context);
                split.setBackgroundColor(DIVIDER_COLOR);
                bar.addView(split, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (hasPositive) {
                bar.addView(button(params.positiveText, POSITIVE_COLOR, params.positiveListener),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        // Fills in the title and message now that their views exist.
        resetState();
        return rootView;
    }

    private TextView button(String text, int color, final DialogClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button only closes the dialog, whatever autoDismiss is.
                if (listener == null) {
                    dismissDialog();
                    return;
                }
                // The listener runs first, so it still sees the dialog showing.
                listener.onClick(ConfirmDialog.this, v);
                // With autoDismiss false the dialog stays open unless the listener closes it.
                if (autoDismiss) {
                    dismissDialog();
                }
            }
        });
        return button;
    }

    /**
     * Puts the title and message back as the dialog was built (a reused dialog may have had its
     * message view changed) before it is shown again.
     */
    public void resetState() {
        // A null or empty title hides the title view entirely, so its padding goes with it.
        titleView.setText(params.title);
        titleView.setVisibility(TextUtils.isEmpty(params.title) ? View.GONE : View.VISIBLE);
        // The message is set even when custom content has hidden the message view.
        messageView.setText(params.message);
    }

    /**
     * The message text view, for callers that fill in a styled message themselves.
     */
    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Dismisses only while showing, so a listener that already closed the dialog, followed by
     * autoDismiss, does not dismiss a second time.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    // ------------------------------ builder ------------------------------

    public static class DialogBuilder {
        /**
         * The context the dialog is created with; the constructor hands it to Dialog.
         */
        private final Context context;
        private String title;
        private String message;
        private int contentLayout;
        private View contentView;
        private Drawable background;
        private String positiveText;
        private DialogClickListener positiveListener;
        private String negativeText;
        private DialogClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Inflates the layout in the message's place; its views are then found with
         * dialog.findViewById.
         */
        public DialogBuilder setLayout(int layoutResId) {
            // The layout and the view exclude each other: setting one clears the other, so the
            // last call decides the content.
            this.contentLayout = layoutResId;
            this.contentView = null;
            return this;
        }

        /**
         * Same as setLayout.
         */
        public DialogBuilder setContentLayout(int layoutResId) {
            return setLayout(layoutResId);
        }

        /**
         * Puts the view in the message's place.
         */
        public DialogBuilder setView(View view) {
            // Clears any layout id, so buildViews adds this view instead of inflating.
            this.contentView = view;
            this.contentLayout = 0;
            return this;
        }

        /**
         * Same as setView.
         */
        public DialogBuilder setContentView(View view) {
            return setView(view);
        }

        /**
         * Replaces the dialog's white rounded background.
         */
        public DialogBuilder setBackground(Drawable background) {
            // Null keeps the default white rounded background.
            this.background = background;
            return this;
        }

        /**
         * A later call replaces both text and listener; null or empty text drops the button.
         */
        public DialogBuilder setPositiveButton(String text, DialogClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialog build() {
            // Builder-made dialogs always auto-dismiss and keep Dialog's default of being
            // cancelable.
            return new ConfirmDialog(this, true);
        }

        /**
         * Same as build.
         */
        public ConfirmDialog create() {
            return build();
        }

        /**
         * Each call builds a new dialog from the builder's current settings and shows it.
         */
        public ConfirmDialog show() {
            ConfirmDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    // ------------------------------ made, not shown ------------------------------

    private static DialogBuilder builder(Context context, String title, String message,
                                         String positiveText, DialogClickListener positiveListener,
                                         String negativeText, DialogClickListener negativeListener) {
        // Each call makes a new builder, so no two dialogs from the static methods share settings.
        return new DialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
    }

    public static ConfirmDialog create(Context context, String title, String message,
                                       String positiveText, DialogClickListener positiveListener) {
        // Passes null negative text, so only the positive button appears.
        return create(context, title, message, positiveText, positiveListener, null, null);
    }

    public static ConfirmDialog create(Context context, String title, String message,
                                       String positiveText, DialogClickListener positiveListener,
                                       String negativeText, DialogClickListener negativeListener) {
        return builder(context, title, message, positiveText, positiveListener, negativeText, negativeListener).build();
    }

    /**
     * One-button dialog.
     *
     * @param cancelable  whether back closes it
     * @param autoDismiss whether the button closes it after calling the listener; when false the
     *                    listener closes it itself
     */
    public static ConfirmDialog create(Context context, String title, String message,
                                       String positiveText, DialogClickListener positiveListener,
                                       boolean cancelable, boolean autoDismiss) {
        // Calls the constructor directly instead of DialogBuilder.build so it can pass
        // autoDismiss; the builder stays inside the dialog and is not returned.
        ConfirmDialog dialog = new ConfirmDialog(
                builder(context, title, message, positiveText, positiveListener, null, null), autoDismiss);
        // false stops both back and a touch outside the dialog from closing it.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static ConfirmDialog build(Context context, String title, String message,
                                      String positiveText, DialogClickListener positiveListener,
                                      boolean cancelable, boolean autoDismiss) {
        // Same as the create overload with cancelable and autoDismiss.
        return create(context, title, message, positiveText, positiveListener, cancelable, autoDismiss);
    }

    public static ConfirmDialog createDialog(Context context, String title, String message,
                                             String positiveText, DialogClickListener positiveListener) {
        // Same as the one-button create.
        return create(context, title, message, positiveText, positiveListener);
    }

    public static ConfirmDialog createDialog(Context context, String title, String message,
                                             String positiveText, DialogClickListener positiveListener,
                                             String negativeText, DialogClickListener negativeListener) {
        // Same as the two-button create.
        return create(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static ConfirmDialog createConfirmDialog(Context context, String title, String message,
                                                    String positiveText, DialogClickListener positiveListener,
                                                    String negativeText, DialogClickListener negativeListener) {
        // Same as the two-button create.
        return create(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static ConfirmDialog createTwoButtonDialog(Context context, String title, String message,
                                                      String positiveText, DialogClickListener positiveListener,
                                                      String negativeText, DialogClickListener negativeListener) {
        // Same as the two-button create, even when one of the texts is empty.
        return create(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    // ------------------------------ shown at once ------------------------------

    private static ConfirmDialog shown(ConfirmDialog dialog) {
        // Showing needs the UI thread and a context that can host windows, such as an Activity.
        dialog.show();
        return dialog;
    }

    /**
     * A notice whose only button closes it.
     */
    public static ConfirmDialog show(Context context, String title, String message, String positiveText) {
        // A null listener makes the single button only close the dialog.
        return shown(create(context, title, message, positiveText, null));
    }

    public static ConfirmDialog show(Context context, String title, String message,
                                     String positiveText, DialogClickListener positiveListener) {
        // One-button dialog, shown at once.
        return shown(create(context, title, message, positiveText, positiveListener));
    }

    public static ConfirmDialog show(Context context, String title, String message,
                                     String positiveText, DialogClickListener positiveListener,
                                     String negativeText, DialogClickListener negativeListener) {
        // Two-button dialog, shown at once.
        return shown(create(context, title, message, positiveText, positiveListener, negativeText, negativeListener));
    }

    public static ConfirmDialog showDialog(Context context, String title, String message, String positiveText) {
        // Same as show with the same arguments.
        return show(context, title, message, positiveText);
    }

    public static ConfirmDialog showDialog(Context context, String title, String message,
                                           String positiveText, DialogClickListener positiveListener) {
        // Same as the one-button show.
        return show(context, title, message, positiveText, positiveListener);
    }

    public static ConfirmDialog showDialog(Context context, String title, String message,
                                           String positiveText, DialogClickListener positiveListener,
                                           String negativeText, DialogClickListener negativeListener) {
        // Same as the two-button show.
        return show(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static ConfirmDialog showConfirm(Context context, String title, String message,
                                            String positiveText, DialogClickListener positiveListener) {
        // Same as the one-button show; despite the name it adds no cancel button.
        return show(context, title, message, positiveText, positiveListener);
    }

    public static ConfirmDialog showConfirm(Context context, String title, String message,
                                            String positiveText, DialogClickListener positiveListener,
                                            String negativeText, DialogClickListener negativeListener) {
        // Same as the two-button show.
        return show(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static ConfirmDialog showAlert(Context context, String title, String message, String positiveText) {
        // Same as the closing-only show.
        return show(context, title, message, positiveText);
    }

    public static ConfirmDialog showAlert(Context context, String title, String message,
                                          String positiveText, DialogClickListener positiveListener) {
        // Same as the one-button show.
        return show(context, title, message, positiveText, positiveListener);
    }

    public static ConfirmDialog showMessage(Context context, String title, String message, String positiveText) {
        // Same as the closing-only show.
        return show(context, title, message, positiveText);
    }

    public static ConfirmDialog showMessageDialog(Context context, String title, String message,
                                                  String positiveText, DialogClickListener positiveListener) {
        // Same as the one-button show.
        return show(context, title, message, positiveText, positiveListener);
    }
}
