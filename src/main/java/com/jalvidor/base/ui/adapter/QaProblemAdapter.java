/*
 * Binds question entities into Q&A list rows: author name, department, avatar, formatted content
 * with live links, an image grid, the post time, the view count, an answer count or call-to-action
 * label, and the best answer when it has likes. The adapter is also the click listener for several
 * views in the row. Each clickable view stores the question under a tag key equal to its own id,
 * so onClick fetches it with v.getTag(v.getId()) and dispatches on that id. Depending on the view,
 * a tap opens the detail screen, the author's home page or the answer flow.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.ui.activity.AddAnswerActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.ReplyContentTextView;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class QaProblemAdapter extends BaseListAdapter<LGProblemEn> implements View.OnClickListener {

    public QaProblemAdapter(List<LGProblemEn> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_qa;
    }

    @Override
    protected void convert(ViewHolder holder, final LGProblemEn cd, int position) {
        int visibility;
        View vTop = holder.getView(R.id.vTop);
        // The top spacer is hidden on the first row only.
        visibility = position == 0 ? View.GONE : View.VISIBLE;
        if (vTop.getVisibility() != visibility) {
            vTop.setVisibility(visibility);
        }
        //关注
        ImageView ivFoucus = (ImageView) holder.getView(R.id.iv_qa_focus);
        visibility = cd.follow_flag ? View.VISIBLE : View.GONE;
        if (ivFoucus.getVisibility() != visibility) {
            ivFoucus.setVisibility(visibility);
        }
        TextView mTxtName = holder.getTextView(R.id.txt_author_name);
        mTxtName.setText(cd.author_name);
        mTxtName.setOnClickListener(this);
        // Tags are keyed by the view's own id because that is the key onClick reads back.
        mTxtName.setTag(R.id.txt_author_name, cd);
        TextView mTxtDep = holder.getTextView(R.id.txt_department);
        mTxtDep.setText(cd.author_org);
        // The department text gets a tag but no click listener here.
        mTxtDep.setTag(R.id.txt_department, cd);
        SimpleDraweeView mImgAuthorHeader = (SimpleDraweeView) holder.getView(R.id.iv_author_header);
        String headerUrl = cd.author_header_url;
        mImgAuthorHeader.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(headerUrl)));
        mImgAuthorHeader.setTag(R.id.iv_author_header, cd);
        mImgAuthorHeader.setOnClickListener(this);
        //问题 内容
        TextView mTxtContent = (TextView) holder.getView(R.id.txt_problem_content);
        // Formatting runs only when the entity has no formatted content yet; ContentFormatter is
        // handed the entity, and the text is then read back from it, so later binds reuse the
        // result.
        if (TextUtils.isEmpty(cd.getFormatContent())) {
            ContentFormatter.formatContent(mTxtContent.getContext(), cd, true, false);
        }
        mTxtContent.setText(cd.getFormatContent());
        // LinkMovementMethod makes link spans in the formatted text respond to taps.
        mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtContent.setTag(R.id.txt_problem_content, cd);
        mTxtContent.setOnClickListener(this);
        NineGridlayout mGridImg = (NineGridlayout) holder.getView(R.id.txt_problem_images);
        // A null or empty attachment list hides the grid, and only a non-empty list is passed to
        // it.
        if (cd.getAttachmentsString() == null || cd.getAttachmentsString().size() == 0) {
            if (mGridImg.getVisibility() != View.GONE) {
                mGridImg.setVisibility(View.GONE);
            }

        } else {
            if (mGridImg.getVisibility() != View.VISIBLE) {
                mGridImg.setVisibility(View.VISIBLE);
            }

            mGridImg.setResourceList(cd.getAttachmentsString());
        }

        // 提问时间
        TextView mTextTime = holder.getTextView(R.id.txt_time);
        // The post time is hidden for any question whose isHot or isTop is true, and shown for all
        // others.
        if (cd.isHot() || cd.isTop()) {
            if (mTextTime.getVisibility() != View.GONE) {
                mTextTime.setVisibility(View.GONE);
            }
        } else {
            if (mTextTime.getVisibility() != View.VISIBLE) {
                mTextTime.setVisibility(View.VISIBLE);
            }

            mTextTime.setText(DateUtils.formatTime(cd.create_time));
        }
        //浏览
        TextView mTxtBrowseNumber = (TextView) holder.getView(R.id.tv_browse_num);
        // The plural form and the number shown both come from view_cnt.
        mTxtBrowseNumber.setText(mTxtBrowseNumber.getResources().getQuantityString(
                R.plurals.qa_browser_number, cd.view_cnt, cd.view_cnt));
        //回答
        String userId = UserInfo2.getInstance(mTxtBrowseNumber.getContext()).user_id;
        int replyNum = cd.answer_cnt;//answertCount为零是提问者不显示就是表示都没人回答，显示无人回答
        TextView mTxtReplayNum = (TextView) holder.getView(R.id.tv_answer_num);
        // With one or more answers the label shows the combined answer and comment count. With
        // none, the asker sees the "no answer now" text, and anyone else sees a write-answer
        // prompt with its own icon and color_f.
        if (replyNum > 0) {
            mTxtReplayNum.setText(NumberUtils.format(cd.getAnswerAndCommentCount()));
            mTxtReplayNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_comment, 0, 0, 0);
            mTxtReplayNum.setTextColor(mTxtReplayNum.getResources().getColor(R.color.color_b));
        } else if (cd.getAuthorId().equals(userId)) {
            mTxtReplayNum.setText(R.string.no_answer_now);
            mTxtReplayNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_comment, 0, 0, 0);
            mTxtReplayNum.setTextColor(mTxtReplayNum.getResources().getColor(R.color.color_b));

        } else {
            mTxtReplayNum.setText(R.string.write_answer);
            mTxtReplayNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qa_write_answer, 0, 0, 0);
            mTxtReplayNum.setTextColor(mTxtReplayNum.getResources().getColor(R.color.color_f));
        }


        holder.getView(R.id.layout_qa_answer).setOnClickListener(this);
        View mWriteView = holder.getView(R.id.layout_qa_write_answer);
        mWriteView.setOnClickListener(this);
        mWriteView.setTag(R.id.layout_qa_write_answer, cd);
        LGAnswerEn bestReply = cd.best_answer;
        ReplyContentTextView mTxtBestReplyContent = (ReplyContentTextView) holder.getView(R.id.txt_best_answer_content);
        View bestReplyLayout = (View) mTxtBestReplyContent.getParent();
        // The best answer block shows only when one exists and has at least one like; for example,
        // user_like 0 hides it.
        if (bestReply == null || bestReply.getUser_like() <= 0) {
            if (bestReplyLayout.getVisibility() != View.GONE) {
                bestReplyLayout.setVisibility(View.GONE);
            }

        } else {
            mTxtBestReplyContent.setTag(R.id.txt_best_answer_content, cd);
            mTxtBestReplyContent.setTextContent(cd);
            TextView mTxtLikeNum = (TextView) holder.getView(R.id.tv_agree_num);
            mTxtLikeNum.setText(mTxtLikeNum.getResources().getQuantityString(
                    R.plurals.like_num, bestReply.getUser_like(), bestReply.getUser_like()
            ));
            if (bestReplyLayout.getVisibility() != View.VISIBLE) {
                bestReplyLayout.setVisibility(View.VISIBLE);
            }

        }
        // The root is tagged under layout_root, so onClick finds this entity only if the row
        // root's own id is layout_root.
        holder.getConvertView().setTag(R.id.layout_root, cd);
        holder.getConvertView().setOnClickListener(this);
        holder.getView(R.id.layout_content).setTag(R.id.layout_content, cd);
        holder.getView(R.id.layout_content).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view with no entity stored under its own id yields null and the click is ignored.
        LGProblemEn problem = (LGProblemEn) v.getTag(v.getId());
        if (problem != null) {
            switch (v.getId()) {
                case R.id.txt_problem_content:
                case R.id.layout_root:
                case R.id.layout_content:
                    // The detail screen needs the context cast to BaseActivity, so the list must
                    // live in one.
                    QaDetailActivity.start((BaseActivity) v.getContext(), problem);
                    break;
                case R.id.txt_author_name:
                case R.id.iv_author_header:
                    HomePageActivity.start(v.getContext(), problem.getAuthorId(),
                            problem.author_name, problem.author_header_url
                    );
                    break;
                case R.id.layout_qa_write_answer:
                case R.id.tv_answer_num:
                    int replyNum = problem.answer_cnt;
                    String userId = UserInfo2.getInstance(v.getContext()).user_id;
                    // This uses the same answer_cnt test as the label: with no answers the asker
                    // gets a toast and others go to add an answer, and with any answers everyone
                    // goes to the detail screen.
                    if (replyNum == 0) {
                        if (problem.getAuthorId().equals(userId)) {
                            Toast.makeText(v.getContext(), R.string.no_one_answer_now, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AddAnswerActivity.start(v.getContext(), problem);
                    } else {
                        QaDetailActivity.start((Activity) v.getContext(), problem);
                    }
                    break;
            }
        }
    }


}
