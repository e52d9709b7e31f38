package com.jalvidor.base.ui.moment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.activity.HomePageActivity;

/**
 * A user's name inside a text (e.g. the list of people who liked a post); tapping it opens that
 * user's home page. The text view needs a link movement method. Subclasses may change the colour
 * through getTextColor.
 */
public class UserNameSpan extends ClickableSpan {
    private final String userName;
    private final String userId;

    public UserNameSpan(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    @Override
    public void onClick(View widget) {
        // userName must not be null, because it is trimmed on every tap.
        HomePageActivity.start(widget.getContext(), userId, userName.trim(), "");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(getTextColor());
        // Tappable names keep the text colour and drop the underline that ClickableSpan draws by
        // default.
        ds.setUnderlineText(false);
    }

    /**
     * This is called on every draw-state update, so an override can change the colour of all
     * names.
     */
    protected int getTextColor() {
        return ElnApplication.getInstance().getResources().getColor(R.color.color_f);
    }
}
