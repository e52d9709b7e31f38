package com.jalvidor.base.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.Patterns;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicCommentEn;
import com.jalvidor.base.ui.activity.QaPersonInfoActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.base.ui.activity.WeiboPersonalInfoActivity;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.PersonalMessageEn;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import java.util.regex.Matcher;

/**
 * Builds the display text of posts, questions and comments: topics ("#name#") open the topic page,
 * web addresses open in the app's browser, a reply starts with "Reply to NAME: " whose name opens
 * that person's page, and pinned or hot items start with their mark. The text view needs a link
 * movement method for the links to take taps.
 */
public class ContentFormatter {

    /** Topic page type for questions and answers. */
    private static final String TOPIC_TYPE_QA = "qa";
    /** Topic page type for microblog posts. */
    private static final String TOPIC_TYPE_MICRO = "micro";

    /**
     * Fill of the HOT badge; the leading FF keeps it fully opaque.
     */
    private static final int HOT_COLOR = 0xFFFF5A36;

    // ------------------------------ plain content ------------------------------

    /**
     * @param linkTopics topics become links to the Q&A topic page
     * @param isTop      starts with the pinned mark
     * @param isHot      starts with the hot mark (after the pinned one)
     * @param linkUrls   web addresses become links; list rows pass false so a tap opens the row
     */
    public static SpannableStringBuilder format(Context context, String content, boolean linkTopics,
                                                boolean isTop, boolean isHot, boolean linkUrls) {
        // A null topic type leaves topics as plain text, so passing false here skips topic linking
        // only.
        return build(context, content, linkTopics ? TOPIC_TYPE_QA : null, isTop, isHot, linkUrls);
    }

    /**
     * Same result as format with the same arguments.
     */
    public static SpannableStringBuilder formatContent(Context context, String content, boolean linkTopics,
                                                       boolean isTop, boolean isHot, boolean linkUrls) {
        return format(context, content, linkTopics, isTop, isHot, linkUrls);
    }

    /**
     * A reply to someone on Q&A: "Reply to NAME: content". Tapping the name opens the person's
     * Q&A page with targetId, targetName and targetHeaderUrl; without a name only the content is
     * shown.
     */
    public static SpannableStringBuilder format(Context context, String content, String targetId,
                                                String targetName, String targetHeaderUrl) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(targetName)) {
            // The prefix goes in first, so the name's span offsets are counted from the start of
            // the text.
            appendReplyPrefix(context, builder, targetName,
                    personIntent(context, QaPersonInfoActivity.class, targetId, targetName, targetHeaderUrl));
        }
        // Linking scans only from the end of the prefix, so a name that holds '#' or an address is
        // never turned into a topic or web link.
        appendContent(context, builder, content, TOPIC_TYPE_QA, true);
        return builder;
    }

    // ------------------------------ questions ------------------------------

    /**
     * Stores the question's display text in its formatContent.
     *
     * @param linkTopics topics and web addresses become links
     * @param withMarks  the question's pinned and hot marks are shown
     */
    public static void formatProblemContent(Context context, LGProblemEn problem, boolean linkTopics, boolean withMarks) {
        // Web addresses are linked only when topics are. A mark shows only when withMarks and the
        // question's own flag are both set.
        problem.setFormatContent(build(context, problem.getContent(), linkTopics ? TOPIC_TYPE_QA : null,
                withMarks && problem.isTop(), withMarks && problem.isHot(), linkTopics));
    }

    public static void formatContent(Context context, LGProblemEn problem, boolean linkTopics, boolean withMarks) {
        formatProblemContent(context, problem, linkTopics, withMarks);
    }

    public static void format(Context context, LGProblemEn problem, boolean linkTopics, boolean withMarks) {
        formatProblemContent(context, problem, linkTopics, withMarks);
    }

    // ------------------------------ microblog ------------------------------

    /**
     * Stores the post's display text, with topics and web addresses linked, in its formatContent.
     *
     * @param withMarks the post's pinned and hot marks are shown
     */
    public static void formatMomentContent(Context context, MomentEn moment, boolean withMarks) {
        moment.setFormatContent(build(context, moment.getContent(), TOPIC_TYPE_MICRO,
                withMarks && moment.isTop(), withMarks && moment.isHot(), true));
    }

    public static void format(Context context, MomentEn moment, boolean withMarks) {
        formatMomentContent(context, moment, withMarks);
    }

    /**
     * Stores a post comment's display text in its formatContent. A comment that answers another
     * one (reply_comment_id set) starts with "Reply to NAME: ", the name opening that author's
     * microblog page.
     */
    public static void format(Context context, MomentComment comment) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String replyName = comment.getReplay_comment_author_name();
        // A non-zero reply id alone is not enough. Without a name there is nothing to tap, so only
        // the content is shown.
        if (comment.reply_comment_id != 0 && !TextUtils.isEmpty(replyName)) {
            appendReplyPrefix(context, builder, replyName, personIntent(context, WeiboPersonalInfoActivity.class,
                    comment.getReply_comment_author_id(), replyName, null));
        }
        appendContent(context, builder, comment.getContent(), TOPIC_TYPE_MICRO, true);
        comment.setFormatContent(builder);
    }

    // ------------------------------ other comments ------------------------------

    /**
     * Stores a topic comment's display text, with topics and web addresses linked.
     */
    public static void format(Context context, TopicCommentEn comment) {
        comment.setFormatContent(build(context, comment.getContent(), TOPIC_TYPE_MICRO, false, false, true));
    }

    /**
     * Stores the display text of a comment on an answer (Q&A message) in the message.
     */
    public static void formatAnswerComment(Context context, PersonalMessageEn message) {
        message.setAnswerCommentFormatContent(build(context, message.getComment_content(), TOPIC_TYPE_QA,
                false, false, true));
    }

    // ------------------------------ building ------------------------------

    private static SpannableStringBuilder build(Context context, String content, String topicType,
                                                boolean isTop, boolean isHot, boolean linkUrls) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isTop) {
            // The leading character is a placeholder that the image covers.
            builder.append("a");
            // The image covers only offset 0 to 1. The space after it keeps the mark apart from
            // the badge or the text.
            builder.setSpan(new ImageSpan(context, R.drawable.icon_micro_top), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
        if (isHot) {
            // The badge starts wherever the builder ends. With the pinned mark, "a " takes offsets
            // 0 to 1 and HOT takes 2 to 5.
            int start = builder.length();
            builder.append("HOT");
            // An exclusive end stops the space appended next from growing into the badge.
            builder.setSpan(new BadgeSpan(HOT_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
        appendContent(context, builder, content, topicType, linkUrls);
        return builder;
    }

    /**
     * @param topicType topic page type for linked topics, or null to leave topics plain
     */
    private static void appendContent(final Context context, SpannableStringBuilder builder, String content,
                                      final String topicType, boolean linkUrls) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Topic and address scanning start here, so the marks and the reply prefix before this
        // offset are left alone.
        int start = builder.length();
        builder.append(content);
        if (topicType != null) {
            LinkTextFormatter.linkTopics(builder, start, new LinkSpans.LinkClickListener() {
                @Override
                public void onLinkClick(String text) {
                    QaTopicActivity.start(context, text, topicType);
                }
            });
        }
        if (linkUrls) {
            // The matcher sees the whole builder, but every search starts at or after start.
            Matcher m = Patterns.WEB_URL.matcher(builder);
            int from = start;
            while (from < builder.length() && m.find(from)) {
                // The address is copied now because the matcher moves on before any tap.
                final String url = m.group();
                // A range that already holds any ClickableSpan is skipped, so one tap never fires
                // two links.
                if (builder.getSpans(m.start(), m.end(), ClickableSpan.class).length == 0) {
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            String full = url.contains("://") ? url : "http://" + url;
                            WebViewActivity.start(widget.getContext(), full, "");
                        }
                    }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The next search resumes at the end of this match, so matches never overlap and
                // the loop ends when none is left.
                from = m.end();
            }
        }
    }

    private static void appendReplyPrefix(Context context, SpannableStringBuilder builder, String name,
                                          final Intent personPage) {
        // R.string.reply_to decides where the name sits, so its offset is looked up in the result.
        // lastIndexOf takes the last place the name appears.
        String prefix = context.getString(R.string.reply_to, name);
        int start = builder.length();
        builder.append(prefix);
        int nameStart = start + prefix.lastIndexOf(name);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.getContext().startActivity(personPage);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The name is drawn in the shared link colour with no underline.
                ds.setColor(LinkSpans.LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, nameStart, nameStart + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This is appended after the exclusive span, so the colon is not part of the tappable
        // name.
        builder.append(": ");
    }

    /**
     * The person pages read user_id, user_name and header_url.
     */
    private static Intent personIntent(Context context, Class<?> page, String userId, String userName, String headerUrl) {
        Intent intent = new Intent(context, page);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        // The microblog reply passes null here.
        intent.putExtra("header_url", headerUrl);
        return intent;
    }

    /**
     * Draws its text small and white on a rounded badge of the given colour.
     */
    private static class BadgeSpan extends ReplacementSpan {
        private final int color;

        BadgeSpan(int color) {
            this.color = color;
        }

        private float padding(Paint paint) {
            // The padding is a quarter of the surrounding text size, e.g. 40 px text gives 10 px
            // on each side.
            return paint.getTextSize() * 0.25f;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint small = smallPaint(paint);
            // This width must equal the box width in draw, or the following text overlaps the
            // badge or leaves a gap. fm is left untouched, so the line height comes from the
            // surrounding text.
            return Math.round(small.measureText(text, start, end) + padding(paint) * 2);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Paint small = smallPaint(paint);
            float width = small.measureText(text, start, end) + padding(paint) * 2;
            Paint.FontMetrics fm = small.getFontMetrics();
            // The box runs from the small text's ascent to its descent around the line's baseline
            // y.
            float boxTop = y + fm.ascent;
            float boxBottom = y + fm.descent;
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(color);
            // The corner radius is a quarter of the box height.
            float r = (boxBottom - boxTop) / 4;
            canvas.drawRoundRect(new RectF(x, boxTop, x + width, boxBottom), r, r, bg);
            small.setColor(0xFFFFFFFF);
            // The text starts after the left padding, on the same baseline as the rest of the
            // line.
            canvas.drawText(text, start, end, x + padding(paint), y, small);
        }

        private Paint smallPaint(Paint paint) {
            // The paint is copied so the paint passed in, which draws the rest of the line, keeps
            // its size, colour and weight.
            Paint small = new Paint(paint);
            // The badge text is three quarters of the surrounding size, e.g. 40 px becomes 30 px.
            small.setTextSize(paint.getTextSize() * 0.75f);
            small.setFakeBoldText(true);
            return small;
        }
    }
}
