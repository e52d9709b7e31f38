/*
 * Header of a question detail screen. bindProblem fills it from an LGProblemEn: author,
 * link-enabled content, answer, view and follow counts, follow state, images, appended
 * supplements, and an invitee line fitted to screen width. onClick sends follow or unfollow
 * requests, opens the invite list or the author's page, or shows a menu to delete the question
 * (owner) or report it (others). Request results come back through onFollowResult,
 * onUnfollowResult and onReportResult, and the first two re-enable the follow button and update
 * the counts. Those callbacks, addPostCount and removePostCount all read problem, so a non-null
 * bindProblem must come first.
 */
package com.jalvidor.base.ui.lg.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.InviteListActivity;
import com.jalvidor.base.ui.lg.entity.LGInvitedPeopleEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QaDetailHeadWidget extends LinearLayout implements View.OnClickListener {
    TextView timeText;
    TextView followCountText;
    TextView followActionText;
    TextView answerCountText;
    ImageView followIcon;
    
    private TextView contentText;
    private TextView inviteNameText;
    private TextView browseCountText;
    private SimpleDraweeView authorThumb;
    private TextView authorTitle;
    private TextView authorDepartment;
    private LinearLayout appendLayout;

    private NineGridlayout images;

    /**
     * Last non-null question passed to bindProblem. The follow callbacks change its flag and count
     * in place.
     */
    private LGProblemEn problem;

    /**
     * Set by bindProblem even when given null, so onClick also checks that problem is set.
     */
    private boolean initialized = false;

    /**
     * Computed in bindProblem. It chooses between delete and report in the menu and blocks
     * following one's own question.
     */
    private boolean isOwner = false;
    Context context;

    public QaDetailHeadWidget(Context context) {
        super(context);
        init(context);
    }

    public QaDetailHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QaDetailHeadWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Inflates the header and caches views. The click listener goes on the parent of the follow
     * text, and the follow callbacks re-attach it to that same parent.
     */
    private void init(Context context) {
        inflate(getContext(), R.layout.qa_detail_header, this);
        this.context = context;
        answerCountText = (TextView) findViewById(R.id.tv_comment_num);

        followIcon = (ImageView) findViewById(R.id.iv_qa_focus);
        timeText = (TextView) findViewById(R.id.txt_time);
        followCountText = (TextView) findViewById(R.id.tv_focus);
        followActionText = (TextView) findViewById(R.id.tv_focus_action);
        ((View) followActionText.getParent()).setOnClickListener(this);

        images = (NineGridlayout) findViewById(R.id.txt_problem_images);
        contentText = (TextView) findViewById(R.id.txt_problem_content);
        browseCountText = (TextView) findViewById(R.id.tv_browse_num);
        authorThumb = (SimpleDraweeView) findViewById(R.id.moment_detail_thumb);
        authorTitle = (TextView) findViewById(R.id.moment_detail_title);
        authorDepartment = (TextView) findViewById(R.id.moment_detail_department);

        inviteNameText = (TextView) findViewById(R.id.tv_invited_name);
        appendLayout = (LinearLayout) findViewById(R.id.qa_append_issue);
        inviteNameText.setOnClickListener(this);
        authorThumb.setOnClickListener(this);
        authorDepartment.setOnClickListener(this);
        authorTitle.setOnClickListener(this);
        findViewById(R.id.iv_arrow_down).setOnClickListener(this);
    }

    /**
     * Example: a count of 0 becomes 1 and makes the answer count and bottom line visible.
     */
    public void addPostCount() {
        problem.setPostCount(problem.getPostCount() + 1);
        setAnswerCountFormat(problem);
    }

    /**
     * No lower bound here; a result of 0 or below just hides the count through
     * setAnswerCountFormat.
     */
    public void removePostCount() {
        problem.setPostCount(problem.getPostCount() - 1);
        setAnswerCountFormat(problem);
    }

    /**
     * Shows the plural answer count and its divider only for a positive count, and hides both
     * otherwise.
     */
    void setAnswerCountFormat(LGProblemEn problem) {
        int postCount = problem.getPostCount();
        if (postCount > 0) {
            answerCountText.setVisibility(VISIBLE);
            findViewById(R.id.vLineBottom).setVisibility(VISIBLE);
            answerCountText.setText(getResources().getQuantityString(R.plurals.answer_number, postCount, postCount));
        } else {
            answerCountText.setVisibility(GONE);
            findViewById(R.id.vLineBottom).setVisibility(GONE);
        }
    }

    /**
     * A null argument only sets initialized and leaves the views and problem unchanged.
     */
    public void bindProblem(LGProblemEn p) {
        initialized = true;
        if(null==p){
            return;
        }
        this.problem = p;
        String myId = UserInfo2.getInstance(getContext()).user_id;
        // The numeric author id is compared as a string against the current user's user_id.
        isOwner = Long.toString(problem.author_id).equals(myId);
        // The small icon follows follow_flag, while the button text and color below follow
        // getIsFocus.
        if (problem.follow_flag) {
            followIcon.setVisibility(VISIBLE);
        } else {
            followIcon.setVisibility(INVISIBLE);
        }
        // ContentFormatter formats p in place; getFormatContent then returns the result. The
        // movement method makes its link spans respond to taps.
        ContentFormatter.format(context,p,true,false);
        contentText.setText(p.getFormatContent());
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        setAnswerCountFormat(p);
        // Shows the stored view count plus one without writing it back. Example: 9 stored displays
        // as 10.
        int views = problem.getViews() + 1;
        browseCountText.setText(browseCountText.getResources().getQuantityString(
                R.plurals.qa_browser_number, views, views));
        // The plural form is chosen by the int count, while the count is passed to the text as a
        // string.
        followCountText.setText(getResources().getQuantityString(R.plurals.follow_the_question,
                problem.follow_cnt, Integer.toString(problem.follow_cnt)));
        
        if (problem.getIsFocus()) {
            followActionText.setText(R.string.remove_focus);
            followActionText.setTextColor(getResources().getColor(R.color.z_2_b));
            followActionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            followActionText.setText(R.string.follow);
            followActionText.setTextColor(getResources().getColor(R.color.color_f));
            followActionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_add, 0, 0, 0);
        }
        
        authorDepartment.setText(problem.getAuthorOrg());
        authorTitle.setText(problem.getAuthor());
        authorThumb.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(problem.getAuthor_header_url())));
        timeText.setText(DateUtils.formatTime(problem.getSubjectTime()));

        // 图片
        images.removeAllViews();
        if (p.getAttachments() != null && !p.getAttachments().isEmpty()) {
            List<String> urls = new ArrayList<String>();
            if (p.getAttachments() != null && !p.getAttachments().isEmpty()) {
                for (UploadPhoto str : p.getAttachments()) {
                    urls.add(str.filepath);
                }
            }
            images.setVisibility(View.VISIBLE);
            images.setResourceList(urls);
        } else {
            images.setVisibility(View.GONE);
        }

        // Supplements are rebuilt from scratch on each bind, one inflated row per entry, each with
        // its content and formatted time.
        appendLayout.removeAllViews();
        ArrayList<LGQuestionAddEn> list = p.getQuestionAppends();
        if (list != null && list.size() > 0) {
            for (LGQuestionAddEn en : list) {
                // 有补充
                View appendIssue = inflate(getContext(), R.layout.layout_question_replenish, null);
                TextView content = (TextView) appendIssue.findViewById(R.id.tv_content);
                TextView time = (TextView) appendIssue.findViewById(R.id.txt_time);
                content.setText(en.getContent());
                time.setText(DateUtils.formatTime(en.getCreate_time()));
                appendLayout.addView(appendIssue);
            }
        }
        
        ArrayList<LGInvitedPeopleEn> inviteePeoples = problem.getQuestionInvitees();
        // The invitee count and list go to showInvitees, which hides the line when the list is
        // empty.
        showInvitees(problem.getQuestionInviteeCnt(), inviteePeoples);
    }

    /**
     * Builds a single line of prefix, comma-joined invitee names and a suffix within the screen
     * width. The suffix uses a plural only when answerCnt is above 1. Space for the names is the
     * screen width minus 10dp on each side and the measured prefix and suffix. Example: 1080px at
     * density 3 gives 1080 - 60 - 150 - 200 = 670 for a 150px prefix and a 200px suffix.
     */
    private void showInvitees(int answerCnt, ArrayList<LGInvitedPeopleEn> inviteePeoples) {
        if (inviteePeoples != null && inviteePeoples.size() > 0) {
            String inviteText = getContext().getString(R.string.have_invited) + ":";
            String answerText;
            if(answerCnt>1){
                answerText = getContext().getResources().getQuantityString(R.plurals.more_answer_the_question,answerCnt,answerCnt);
            }else{
                answerText = getContext().getString(R.string.answer_question);
            }
            TextPaint textPaint = inviteNameText.getPaint();
            int width = (int) ((float)getResources().getDisplayMetrics().widthPixels
                    - (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())*2)
                    - textPaint.measureText(inviteText)- textPaint.measureText(answerText));
            int size = inviteePeoples.size();
            int num = 0;
            // The inner loop joins names in order and stops at the first one that makes the text
            // wider than the available width. num ends as the count of leading names that fit.
            // Example: with "A、B" fitting and "A、B、C" too wide, num is 2.
            while (size > 0) {
                // width to fit
                num = 0;
                String names = "";
                int i = 0;
                for (; i < size; i++) {
                    if(i>0){
                        names = names + "、";
                    }
                    names += inviteePeoples.get(i).getInvite_name();
                    if(textPaint.measureText(names)>width){
                        break;
                    }
                    num++;
                }
                if(num == i){
                    break;
                }else{
                    size--;
                }
            }
            boolean ellipsis = false;
            // 一个名字都放不下时,截断显示第一个
            if(num==0){
                ellipsis = true;
                num = 1;
            }
            // setText replaces any earlier invitee text before the highlighted names and the
            // suffix are appended.
            inviteNameText.setText(inviteText);
            String name;
            for (int i = 0; i < num; i++) {
                name = inviteePeoples.get(i).getInvite_name();
                if(i>0){
                    name = "、"+name;
                }
                if(ellipsis){
                    name = (String) TextUtils.ellipsize(name, textPaint, width, TextUtils.TruncateAt.END);
                }
                SpannableString string = buildHighlightText(name);
                if (string != null) {
                    inviteNameText.append(string);
                }
            }
            inviteNameText.append(answerText);
            // The visibility checks touch the separator views only when the visibility actually
            // changes.
            if (inviteNameText.getVisibility() != View.VISIBLE) {
                inviteNameText.setVisibility(View.VISIBLE);
                findViewById(R.id.vTop1).setVisibility(View.VISIBLE);
                findViewById(R.id.vTop2).setVisibility(View.VISIBLE);
            }
        } else {
            if (inviteNameText.getVisibility() != View.GONE) {
                inviteNameText.setVisibility(View.GONE);
                findViewById(R.id.vTop1).setVisibility(View.GONE);
                findViewById(R.id.vTop2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null for a null or empty name, which the caller skips. Otherwise the whole name gets
     * the highlight color.
     */
    private SpannableString buildHighlightText(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        SpannableString span = new SpannableString(name);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.study_plan_go)), 0,
                name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void onClick(View v) {
        // The existing field comment gives the reason for both checks.
        if (!initialized || problem == null)
            return;
        switch (v.getId()) {
        case R.id.layout_qa_focus_action:
            if (isOwner) {
                // 自己的问题不能关注
                ToastUtil.showToast(context, R.string.not_follow_own_question);
                return;
            }else{
            	MobclickAgent.onEvent(getContext(), "50007");
			}
            // The parent's listener is removed after sending, which ignores repeat taps until
            // onFollowResult or onUnfollowResult re-attaches it. No result means the button stays
            // inactive.
            ApiDataManager apiDataManager = (ApiDataManager) ((ElnRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(3);
            if (problem.getIsFocus())// 取消关注
                apiDataManager.unfollowQuestion(problem.getId());
            else
                apiDataManager.followQuestion(problem.getId());
            ((View) followActionText.getParent()).setOnClickListener(null); // 暂时将
                                                                            // 监听置空
            break;
        // Opens the menu with the single delete or report item.
        case R.id.iv_arrow_down:
            showMoreMenu(v);
            break;
        case R.id.tv_invited_name:
            InviteListActivity.start(context, problem.getId());
            break;
        case R.id.moment_detail_department:
        case R.id.moment_detail_thumb:
        case R.id.moment_detail_title:
            HomePageActivity.start(getContext(),problem.getAuthorId(), problem.getAuthor(), problem.getAuthor_header_url());
            break;
        default:
            break;
        }
    }

    /**
     * Shows a one-item popup anchored to the tapped view, labeled delete for the owner and report
     * otherwise. Choosing it closes the popup and then asks for confirmation.
     */
    private void showMoreMenu(View view) {
        String item = isOwner ? view.getResources().getString(R.string.delete) : view.getResources().getString(R.string.tip_off);
        final QuickAction quickAction = new QuickAction(view.getContext(), view);
        quickAction.setAnimStyle(QuickAction.ANIM_REFLECT);
        quickAction.setWidth(getResources().getDimensionPixelOffset(R.dimen.discuss_add_width));
        quickAction.setPosition(QuickAction.POSITION_AUTO);
        quickAction.setBackgroundResource(R.drawable.icon_bg_dropdown);
        ActionItem actionItem = new ActionItem();
        actionItem.setTitle(item);
        actionItem.setTextColor(getResources().getColor(R.color.color_g));
        actionItem.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAction.dismiss();
                confirmDeleteOrReport();
            }
        });
        quickAction.addActionItem(actionItem);
        quickAction.show();
    }

    /**
     * The question id is read when confirmed, so it is the currently bound question. Cancel has no
     * listener.
     */
    private void confirmDeleteOrReport() {
        ConfirmDialog.show(context, getResources().getString(R.string.dlg_title), 
                isOwner ? getResources().getString(R.string.is_delete_question) : getResources().getString(R.string.is_report_question),
                getResources().getString(R.string.okay),new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(ConfirmDialog confirmdialog, View clickview) {
                ApiDataManager apiDataManager = (ApiDataManager) ((ElnRuntime) BaseApplication.getInstance()
                        .getAppRuntime()).getManager(3);
                long problemId = problem.getId();
                if (isOwner) {
                    apiDataManager.deleteQuestion(problemId);
                } else {
                    apiDataManager.reportQuestion(problemId);
                }
            }
        }, getResources().getString(R.string.cancel),
        null).show();
    }

    /**
     * Results for other question ids are ignored. For the matching id the button is re-enabled
     * even on failure, but only a success updates the flag, the look, the count (for example 4 to
     * 5) and the toast.
     */
    public void onFollowResult(boolean result, long questionId) {
        if (questionId != problem.getId()) {
            return;
        }
        ((View) followActionText.getParent()).setOnClickListener(this);
        if (result) {
            // success
            problem.setFollowFlag(true);
            followActionText.setText(R.string.remove_focus);
            followActionText.setTextColor(getResources().getColor(R.color.z_2_b));
            followActionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followIcon.setVisibility(View.VISIBLE);
            problem.follow_cnt = problem.follow_cnt + 1;
            followCountText.setText(getResources().getQuantityString(R.plurals.follow_the_question,
                    problem.follow_cnt, Integer.toString(problem.follow_cnt)));
            ToastUtil.showToast(getContext(), getContext().getString(R.string.follow)
                    + getContext().getString(R.string.success));
        }
    }

    /**
     * On success the count is lowered but never below 0; example: 0 stays 0.
     */
    public void onUnfollowResult(boolean result, long questionId) {
        if (questionId != problem.getId()) {
            return;
        }
        ((View) followActionText.getParent()).setOnClickListener(this);
        if (result) {
            // success
            problem.setFollowFlag(false);
            followActionText.setText(R.string.follow);
            followActionText.setTextColor(getResources().getColor(R.color.color_f));
            followActionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_add, 0, 0, 0);
            followIcon.setVisibility(View.INVISIBLE);
            problem.follow_cnt = Math.max(0, problem.follow_cnt - 1);
            followCountText.setText(getResources().getQuantityString(R.plurals.follow_the_question,
                    problem.follow_cnt, Integer.toString(problem.follow_cnt)));
            ToastUtil.showToast(getContext(), getContext().getString(R.string.remove_focus)
                    + getContext().getString(R.string.success));
        }
    }

    /**
     * Shows a toast only for a successful report of the bound question.
     */
    public void onReportResult(boolean result, long questionId) {
        if(!result)
            return;
        if(questionId != problem.getId()){
            return;
        }
        ToastUtil.showToast(context, R.string.report_success);
    }
}
