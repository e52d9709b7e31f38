/*
 * Each comment line is built as spanned text, with the author's name and any replied-to name in a
 * highlight colour. The comment is stored as the view's tag. The adapter itself is the click
 * listener for every line: it reads the tag back and starts QaReplyActivity. It passes the
 * question id given through setQuestionId, together with that comment's answer id, comment id and
 * author.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.QaReplyActivity;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;

import java.util.List;

/**
 * The comments shown under one answer, one line each: "name: content", or "name reply to other:
 * content" for a reply to another comment. Tapping a line opens the reply form for that comment.
 * The adapter reads the caller's list.
 */
public class CommentAdapter extends BaseAdapter implements View.OnClickListener {
    private final List<LGCommentEn> comments;
    /**
     * Stays 0 until setQuestionId is called. Every reply started from this adapter receives it
     * unchanged.
     */
    private long questionId;

    public CommentAdapter(List<LGCommentEn> comments) {
        this.comments = comments;
    }

    /** The question the answer belongs to, which a reply needs. */
    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public LGCommentEn getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView;
        // Only a TextView made here is reused. Any other view gets a new TextView, whose style and
        // click listener are set once at creation.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(context.getResources().getColor(R.color.color_a));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(0, padding, 0, padding);
            textView.setOnClickListener(this);
        }
        LGCommentEn comment = getItem(position);
        int nameColor = context.getResources().getColor(R.color.color_f);
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendColored(text, comment.comment_author_name, nameColor);
        // The reply part is added only when the reply id is positive and the replied-to name is
        // not empty. A comment with reply_comment_id 0 reads "name: content".
        if (comment.getReply_comment_id() > 0 && !TextUtils.isEmpty(comment.getReply_user_name())) {
            text.append(' ').append(context.getString(R.string.reply)).append(' ');
            appendColored(text, comment.getReply_user_name(), nameColor);
        }
        // The colon is always added, so a comment with no author name starts with ": ".
        text.append(": ");
        if (comment.content != null) {
            text.append(comment.content);
        }
        textView.setText(text);
        // Reset on every bind so that a recycled line opens the reply form for the comment it now
        // shows, not an earlier one.
        textView.setTag(comment);
        return textView;
    }

    /**
     * Null or empty parts add nothing. The span covers exactly the characters just appended: with
     * "Li" appended to an empty builder, it runs from 0 to 2. Because the span is exclusive at
     * both ends, text appended later is not coloured.
     */
    private static void appendColored(SpannableStringBuilder text, String part, int color) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int start = text.length();
        text.append(part);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        LGCommentEn comment = (LGCommentEn) v.getTag();
        // The reply is aimed at the tapped comment and its author, under the same answer.
        QaReplyActivity.start(v.getContext(), questionId, comment.answer_id, comment.comment_id,
                comment.comment_author_id, comment.comment_author_name);
    }
}
