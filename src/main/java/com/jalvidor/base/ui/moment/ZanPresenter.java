/*
 * The constructor builds the names TextView and, when the header is a ViewGroup, adds it at the
 * bottom. refresh asks manager 2 for the newest likes of the post. setNewestLikes replaces the
 * held list and setLikes appends an older page. Both then call bind, which rebuilds the whole line
 * from the list.
 */
package com.jalvidor.base.ui.moment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows who liked a post, as a line of tappable names added at the bottom of the post's header
 * view; the line is hidden while nobody has liked the post.
 */
public class ZanPresenter {
    private final MomentEn moment;
    private final TextView likeNamesView;
    private final List<MomentZanInfo> likes = new ArrayList<>();

    public ZanPresenter(View headerView, MomentEn moment) {
        this.moment = moment;
        likeNamesView = new TextView(headerView.getContext());
        // Without the link movement method, taps would not reach UserNameSpan.onClick.
        likeNamesView.setMovementMethod(LinkMovementMethod.getInstance());
        likeNamesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        likeNamesView.setTextColor(headerView.getResources().getColor(R.color.module_moment_list_time));
        // 12dp becomes pixels for the screen; at density 2.0 that is 24px left and right and 12px
        // top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                headerView.getResources().getDisplayMetrics());
        likeNamesView.setPadding(padding, padding / 2, padding, padding / 2);
        likeNamesView.setVisibility(View.GONE);
        // If the header is not a ViewGroup, the line is never attached, and likes update a view
        // nobody sees.
        if (headerView instanceof ViewGroup) {
            ((ViewGroup) headerView).addView(likeNamesView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Reloads the newest likes of the post. */
    public void refresh() {
        ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).requestNewestLikes(moment.getBlogId());
    }

    /** Result of the newest likes: replaces the names. */
    public void setNewestLikes(boolean success, List<MomentZanInfo> result) {
        // A failed load keeps the names already shown instead of clearing them.
        if (!success) {
            return;
        }
        likes.clear();
        if (result != null) {
            likes.addAll(result);
        }
        bind();
    }

    /** Result of an older page of likes: adds the names. */
    public void setLikes(boolean success, List<MomentZanInfo> result) {
        // Only a successful, non-null page is appended.
        if (!success || result == null) {
            return;
        }
        likes.addAll(result);
        bind();
    }

    private void bind() {
        // The text is cleared first because bind appends every held like again each time, not just
        // the new ones.
        likeNamesView.setText("");
        int size = likes.size();
        for (int i = 0; i < size; i++) {
            MomentZanInfo like = likes.get(i);
            String name = like.getAuthorName() == null ? "" : like.getAuthorName();
            SpannableString span = new SpannableString(name);
            span.setSpan(new UserNameSpan(name, like.getAuthorId()), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            likeNamesView.append(span);
            // The separator goes only between names, so likes A, B, C show as "A, B, C".
            if (i + 1 < size) {
                likeNamesView.append(", ");
            }
        }
        // An empty list hides the line, so a post nobody liked shows no empty row.
        likeNamesView.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
    }
}
