package com.jalvidor.base.thirdpart.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a QuickAction popup: its title, optional text colour and icon, and what a tap on
 * it does.
 */
public class ActionItem {

    private String title;
    private int textColor;
    /**
     * A separate flag is needed because any int, 0 included, is a valid colour.
     */
    private boolean textColorSet;
    private Drawable icon;
    /**
     * May be null. QuickAction then just dismisses the popup on a tap.
     */
    private View.OnClickListener clickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.textColorSet = true;
    }

    /**
     * Whether a text colour was given; without one the popup's default text colour applies.
     */
    public boolean hasTextColor() {
        return textColorSet;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Drawn to the left of the title.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
