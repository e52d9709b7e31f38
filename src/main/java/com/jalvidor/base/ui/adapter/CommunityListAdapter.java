/*
 * Binds each feed entry of a community list into one shared row layout, drawn either as a question
 * card or as a moment card, and shows or hides the sections that each kind needs. bindView stores
 * the bound entity on each clickable view as a tag. One shared ItemClickListener reads those tags
 * back on click to open detail, answer, comment or profile screens, or to send a like request. A
 * set of moment ids limits like requests: toggleLike adds an id before calling the moment manager,
 * and later taps on that moment are ignored until releaseLikeRecord or clearLikeRecord removes it.
 * updateLikeAndCommentAt and updateQaAnswerAt refresh a row that is already shown, reading from
 * dataList without a full rebind.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.entity.FeedItem;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.ReplyContentTextView;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Rows are recycled, so every visibility a branch of bindView depends on is set again on each bind
 * rather than left from the previous item.
 */
public class CommunityListAdapter extends BaseListAdapter<FeedItem> {

    /**
     * Ids of moments whose like or unlike request has already been sent; only releaseLikeRecord
     * and clearLikeRecord remove entries.
     */
    private HashSet<Long> likedMomentIds = new HashSet<>();
    /**
     * One listener serves every row and tells clicks apart by view id, so each clickable view must
     * receive the tag its case expects before it can be clicked.
     */
    private ItemClickListener clickListener = new ItemClickListener();

    public CommunityListAdapter(List<FeedItem> list) {
        super(list);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_list;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, FeedItem data, int position) {
        SimpleDraweeView headerIV = (SimpleDraweeView) viewHolder.getView(R.id.iv_author_header);
        FrameLayout commentLayout = (FrameLayout) viewHolder.getView(R.id.layout_microblog_comment);
        LinearLayout likeLayout = (LinearLayout) viewHolder.getView(R.id.layout_microblog_like);
        TextView likeCountTV = (TextView) viewHolder.getView(R.id.txt_microblog_like);
        TextView commentTV = (TextView) viewHolder.getView(R.id.txt_microblog_comment);
        TextView qaAnswer = (TextView) viewHolder.getView(R.id.txt_qa_answer);
        FrameLayout layout_qa_write_answer = (FrameLayout) viewHolder.getView(R.id.layout_qa_write_answer);
        FrameLayout layout_qa_answer = (FrameLayout) viewHolder.getView(R.id.layout_qa_answer);

        EllipsizingTextView contentTV = (EllipsizingTextView) viewHolder.getView(R.id.txt_microblog_content);

        TextView authorName = viewHolder.getTextView(R.id.txt_author_name);
        TextView authorDepartment = viewHolder.getTextView(R.id.txt_microblog_department);
        NineGridlayout attachments = (NineGridlayout) viewHolder.getView(R.id.txt_microblog_images);
        TextView positionTV = (TextView) viewHolder.getView(R.id.txt_microblog_location);
        TextView time = viewHolder.getTextView(R.id.txt_microblog_time);
        //Moment Like and Answer layout
        LinearLayout llWeiboAnswerZan = (LinearLayout) viewHolder.getView(R.id.ll_weibo_answer_zan);
        //Qa Answer layout
        LinearLayout llQaAnswer = (LinearLayout) viewHolder.getView(R.id.ll_qa_answer);
        //Best Answer layout
        RelativeLayout rlBestAnswer = (RelativeLayout) viewHolder.getView(R.id.rl_best_answer);
        TextView tvAgreeNum = (TextView) viewHolder.getView(R.id.tv_agree_num);
        ReplyContentTextView tvBestAnswer = (ReplyContentTextView) viewHolder.getView(R.id.tv_best_answer);

        ImageView ivFocus = (ImageView) viewHolder.getView(R.id.iv_qa_focus);

        // Only the type "question" takes this branch; any other type, including null, is drawn as
        // a moment.
        if ("question".equals(data.getType())) {
            LGProblemEn problem = data.getQuestion();
            // A missing question is replaced by an empty LGProblemEn so binding can continue with
            // default field values.
            if (problem == null) {
                problem = new LGProblemEn();
            }

            rlBestAnswer.setOnClickListener(clickListener);
            rlBestAnswer.setTag(problem);

            ivFocus.setVisibility(problem.follow_flag ? View.VISIBLE : View.GONE);

            // An unlimited line count lets question text show in full, while the moment branch
            // caps the text at three lines.
            contentTV.setLineCount(Integer.MAX_VALUE);
            contentTV.setIsQaContent(true);
            contentTV.setIsTop(problem.isTop());
            contentTV.setIsHot(problem.isHot());
            contentTV.setIsNeedQaPic(true);
            contentTV.setVisibility(View.VISIBLE);
            // 格式化内容只生成一次，之后复用
            if (TextUtils.isEmpty(problem.getFormatContent())) {
                // The next line reads the text back from problem rather than from this call, so
                // the formatted result is kept on the problem object and reused when the row is
                // bound again.
                ContentFormatter.formatProblemContent(contentTV.getContext(), problem, true, true);
            }
            contentTV.setText(problem.getFormatContent());

            headerIV.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(problem.author_header_url)));
            authorName.setText(problem.author_name);
            authorDepartment.setText(problem.author_org);

            // Collects attachment file paths; a null attachment list gives an empty list, which
            // hides the image grid.
            ArrayList<String> images = new ArrayList<String>();
            if (problem.attachments != null) {
                for (UploadPhoto p : problem.attachments) {
                    images.add(p.filepath);
                }
            }
            if (images.size() == 0) {
                attachments.setVisibility(View.GONE);
            } else {
                attachments.setVisibility(View.VISIBLE);
                attachments.setResourceList(images);
            }


            // Hot or pinned questions show no time; the moment branch applies the same rule.
            if (problem.isHot() || problem.isTop()) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(DateUtils.formatTime(problem.create_time));
            }

            positionTV.setVisibility(View.GONE);
            //hide moment layout
            llWeiboAnswerZan.setVisibility(View.GONE);
            //show qa Answer layout
            llQaAnswer.setVisibility(View.VISIBLE);

            layout_qa_answer.setTag(problem);

            layout_qa_answer.setTag(problem);
            layout_qa_write_answer.setOnClickListener(clickListener);
            layout_qa_write_answer.setTag(problem);
            layout_qa_answer.setOnClickListener(clickListener);
            // The current user's id decides which answer buttons appear, because an author cannot
            // write an answer to their own question.
            final String user_id = UserInfo2.getInstance(layout_qa_answer.getContext()).user_id;
            // The author sees only the view-answers button, even when answer_cnt is 0; tapping it
            // then shows the no-answer toast from the listener. Other users always see
            // write-answer, and see view-answers only when at least one answer exists.
            if (problem.getAuthorId().equals(user_id)) {
                layout_qa_write_answer.setVisibility(View.GONE);
                layout_qa_answer.setVisibility(View.VISIBLE);
            } else {
                layout_qa_write_answer.setVisibility(View.VISIBLE);
                layout_qa_answer.setVisibility(View.VISIBLE);
                if (problem.answer_cnt == 0) {
                    layout_qa_answer.setVisibility(View.GONE);
                }
            }
            // For example, answer_cnt 0 shows the no_answer_now text, and answer_cnt 2 shows the
            // combined answer and comment count from getAnswerAndCommentCount.
            if (problem.answer_cnt > 0) {
                qaAnswer.setText(String.valueOf(problem.getAnswerAndCommentCount()));
            } else {
                qaAnswer.setText(R.string.no_answer_now);
            }

            //rlBestAnswer
            LGAnswerEn bestAnswer = problem.best_answer;
            // The best answer is shown only if it exists and has at least one like; a best answer
            // with 0 likes stays hidden.
            rlBestAnswer.setVisibility((bestAnswer == null || bestAnswer.getUser_like() <= 0) ? View.GONE : View.VISIBLE);
            if (bestAnswer != null && bestAnswer.getUser_like() > 0) {
                // The like count both selects the plural form and fills its placeholder.
                tvAgreeNum.setText(tvAgreeNum.getResources().getQuantityString(R.plurals.like_num, bestAnswer.getUser_like(), bestAnswer.getUser_like()));
                tvBestAnswer.setTextContent(problem);
            }
        } else {
            // A missing blog is replaced by an empty MomentEn, in the same way as a missing
            // question above.
            MomentEn moment = data.getBlog();

            if (moment == null) {
                moment = new MomentEn();
            }
            contentTV.setLineCount(3);
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setIsQaContent(false);
            contentTV.setIsNeedWeiboPic(true);
            contentTV.setIsTop(moment.isTop());
            contentTV.setIsHot(moment.isHot());
            if (TextUtils.isEmpty(moment.getFormatContent())) {
                ContentFormatter.formatMomentContent(contentTV.getContext(), moment, true);
            }
            contentTV.setText(moment.getFormatContent());

            //hide qa Answer layout
            llQaAnswer.setVisibility(View.GONE);
            //show moment layout
            llWeiboAnswerZan.setVisibility(View.VISIBLE);

            // like and comment
            likeCountTV.setText(NumberUtils.format(moment.getLikeCount()));
            // The is_like flag picks both the icon and the count colour, so the two always change
            // together.
            if (moment.is_like) {
                viewHolder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_done);
                likeCountTV.setTextColor(likeCountTV.getResources().getColor(R.color.color_f));
            } else {
                viewHolder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_normal);
                likeCountTV.setTextColor(likeCountTV.getResources().getColor(R.color.color_b));
            }
            likeLayout.setTag(moment);
            likeLayout.setOnClickListener(clickListener);

            commentTV.setText(NumberUtils.format(moment.getCommentCount()));
            commentLayout.setTag(moment);
            commentLayout.setOnClickListener(clickListener);

            headerIV.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(moment.author_header_url)));
            authorName.setText(moment.getAuthorName());
            authorDepartment.setText(moment.getAuthor_department());

            // Deleted moments hide their images even when attachments are present.
            if (moment.getAttachments() == null || moment.getAttachments().size() == 0 || moment.isDelFlag()) {
                attachments.setVisibility(View.GONE);
            } else {
                attachments.setVisibility(View.VISIBLE);
                attachments.setResourceList(moment.getAttachments());
            }

            if (TextUtils.isEmpty(moment.getPosition())) {
                positionTV.setVisibility(View.GONE);
            } else {
                positionTV.setVisibility(View.VISIBLE);
                positionTV.setText(moment.getPosition());
            }

            if (moment.isHot() || moment.isTop()) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(DateUtils.formatTime(moment.getRelaseTime()));
            }

            // These question-only views are hidden because the recycled row may last have shown a
            // question.
            rlBestAnswer.setVisibility(View.GONE);
            ivFocus.setVisibility(View.GONE);
        }

        // Header, name and department tags hold the whole FeedItem, while the section views above
        // hold only the question or moment; each listener case casts to the type it expects.
        headerIV.setTag(data);
        headerIV.setOnClickListener(clickListener);
        authorName.setOnClickListener(clickListener);
        authorName.setTag(data);
        authorDepartment.setOnClickListener(clickListener);
        authorDepartment.setTag(data);

        // Keyed tags carry the item for the content and default cases of the listener, which read
        // them with the same ids.
        contentTV.setTag(R.id.txt_microblog_content, data);
        viewHolder.getConvertView().setTag(R.id.layout_content, data);
        viewHolder.getConvertView().setOnClickListener(clickListener);
    }

    /**
     * The type "blog" opens the moment detail screen and any other type opens the question detail
     * screen; the context must be a BaseActivity for the cast to succeed.
     */
    private void openItemDetail(Context context, FeedItem item) {
        if (item != null) {
            if ("blog".equals(item.getType())) {
                MomentEn moment = item.getBlog();
                if (moment != null) {
                    WeiboDetailActivity.start((BaseActivity) context, moment);
                }
            } else {
                LGProblemEn lgProblemEn = item.getQuestion();
                if (lgProblemEn != null) {
                    QaDetailActivity.start((BaseActivity) context, lgProblemEn);
                }
            }
        }
    }

    /**
     * Updates the like icon, like count and comment count in a row that is already shown, and
     * plays the like_done animation only when the moment is now liked. Counts are written with
     * String.valueOf. Any exception, such as an out-of-range position, an item with no blog, or a
     * view without these children, is logged and leaves the row unchanged.
     */
    public void updateLikeAndCommentAt(View moduleV, int position) {
        if (moduleV != null) {
            try {
                // 更新列表itemview中点赞和评论的数值
                TextView mLikeCountTV = (TextView) moduleV.findViewById(R.id.txt_microblog_like);
                ImageView likeIV = (ImageView) moduleV.findViewById(R.id.iv_microblog_like);
                mLikeCountTV.setText(String.valueOf(dataList.get(position).getBlog().getLikeCount()));
                if (dataList.get(position).getBlog().is_like) {
                    // 设置点赞为已点赞效果
                    likeIV.setImageResource(R.drawable.icon_like_done);
                    mLikeCountTV.setTextColor(mLikeCountTV.getResources().getColor(R.color.color_f));
                    likeIV.startAnimation(AnimationUtils.loadAnimation(moduleV.getContext(), R.anim.like_done));
                } else {
                    // 设置点赞为未点赞效果
                    likeIV.setImageResource(R.drawable.icon_like_normal);
                    mLikeCountTV.setTextColor(mLikeCountTV.getResources().getColor(R.color.color_b));
                }
                TextView mCommentCountTV = (TextView) moduleV.findViewById(R.id.txt_microblog_comment);
                mCommentCountTV.setText(String.valueOf(dataList.get(position).getBlog().getCommentCount()));
            } catch (Exception e) {
                FLog.e("MicroblogAdapter.java", "notifyDataSetChangedAt error:" + e.getMessage());
            }
        }
    }

    /**
     * Positions at or beyond the list size, null items, non-question items and a null view are
     * skipped silently.
     */
    public void updateQaAnswerAt(View moduleV, int position) {
        if (dataList.size() > position) {
            final FeedItem item = dataList.get(position);
            if (item != null) {
                LGProblemEn problem = item.getQuestion();
                if (problem != null) {
                    if (moduleV != null) {
                        FrameLayout atqaAnswerLL = (FrameLayout) moduleV.findViewById(R.id.layout_qa_answer);
                        TextView mAnswerCountTV = (TextView) moduleV.findViewById(R.id.txt_qa_answer);
                        // Unlike bindView, this hides view-answers whenever answer_cnt is 0, even
                        // for the question's author.
                        if (problem.answer_cnt > 0) {
                            atqaAnswerLL.setVisibility(View.VISIBLE);
                            mAnswerCountTV.setText(String.valueOf(problem.getAnswerAndCommentCount()));
                        } else {
                            atqaAnswerLL.setVisibility(View.GONE);
                        }

                        ImageView ivFocus = (ImageView) moduleV.findViewById(R.id.iv_qa_focus);
                        ivFocus.setVisibility(problem.follow_flag ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    /**
     * With clean true and a non-null moment, only that moment's id is removed, so it can send a
     * new request. In every other case the whole set is cleared, for example clean false with a
     * moment given.
     */
    public void releaseLikeRecord(boolean clean, MomentEn moment) {
        if (clean && moment != null) {
            likedMomentIds.remove(moment.getBlogId());
        } else {
            likedMomentIds.clear();
        }
    }

    /**
     * Has the same effect as releaseLikeRecord for every combination of arguments.
     */
    public void clearLikeRecord(boolean clean, MomentEn moment) {
        if (clean && moment != null) {
            likedMomentIds.remove(moment.getBlogId());
        } else {
            likedMomentIds.clear();
        }
    }

    /**
     * 当用户点击了点赞按钮时，发出点赞或取消点赞的请求，同一条动态在记录释放前只请求一次.
     */
    private void toggleLike(MomentEn moment, View v) {
        if (moment == null) {
            return;
        }

        // The id is recorded before the request is sent, so a second tap on the same moment
        // returns here until its record is released.
        if (likedMomentIds.contains(moment.getBlogId())) {
            return;
        } else {
            likedMomentIds.add(moment.getBlogId());
        }

        // isIsLiked decides the direction: a liked moment gets an unlike request, and any other
        // moment gets a like request.
        if (moment.isIsLiked()) {
            ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2))
                    .unlikeMoment(moment);
        } else {
            ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2))
                    .likeMoment(moment);
        }
    }

    /**
     * A moment with comments opens its detail screen, and one with no comments opens the reply
     * screen directly. Nothing happens if the context is not an Activity.
     */
    private void openCommentScreen(Context context, MomentEn moment) {
        if (context instanceof Activity) {
            if (moment.comment_count > 0) {
                WeiboDetailActivity.start((Activity) context, moment);
            } else {
                WeiboReplyActivity.startForMoment((Activity) context, moment.getBlogId(), moment.getAuthorId(), 0L,
                        moment.getAuthorId(), moment.getAuthorName(), moment,
                        4);
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Header and name tags hold the FeedItem. "blog" items take the author from the
                // moment, and every other type takes it from the question, whose author_id is
                // turned into a String.
                case R.id.iv_author_header:
                case R.id.txt_author_name:
                    FeedItem data = (FeedItem) v.getTag();
                    if (data != null) {
                        String userId;
                        String userName;
                        String headerUrl;
                        if ("blog".equals(data.getType())) {
                            MomentEn moment = data.getBlog();
                            userId = moment.getAuthorId();
                            userName = moment.getAuthorName();
                            headerUrl = moment.getHeaderUrl();
                        } else {
                            LGProblemEn problem = data.getQuestion();
                            userId = problem.author_id + "";
                            userName = problem.author_name;
                            headerUrl = problem.author_header_url;
                        }
                        HomePageActivity.start(v.getContext(), userId, userName, headerUrl);
                    }
                    break;
                case R.id.txt_microblog_content:
                    //点击内容文本
                    data = (FeedItem) v.getTag(R.id.txt_microblog_content);
                    openItemDetail(v.getContext(), data);
                    break;
                case R.id.layout_qa_write_answer: {
                    LGProblemEn problem = (LGProblemEn) v.getTag();
                    if (problem != null) {
                        //点击写回答,直接回复
                        AddAnswerActivity.start(v.getContext(), problem);
                    }
                    break;
                }
                // Falls through to the best-answer case, since both views carry the LGProblemEn
                // tag and the same check on answer_cnt.
                case R.id.layout_qa_answer:
                    //查看所有回复
                case R.id.rl_best_answer: {
                    //点击最佳回答
                    //点击查看回答列表
                    LGProblemEn problem = (LGProblemEn) v.getTag();
                    if (problem != null) {
                        if (problem.answer_cnt > 0) {
                            QaDetailActivity.start((Activity) v.getContext(), problem);
                        } else {
                            ToastUtil.showToast(v.getContext(), R.string.no_one_answer_now);
                        }
                    }
                    break;
                }

                case R.id.layout_microblog_comment:
                    openCommentScreen(v.getContext(), (MomentEn) v.getTag());
                    break;

                case R.id.layout_microblog_like:
                    toggleLike((MomentEn) v.getTag(), v);
                    break;

                // Reached for the row view itself, which carries its item under the layout_content
                // key.
                default:
                    data = (FeedItem) v.getTag(R.id.layout_content);
                    openItemDetail(v.getContext(), data);
            }
        }
    }
}
