/*
 * Shows a question-and-answer profile page for the user named in the intent extras. The name and
 * avatar passed in are drawn first, then replaced by the server profile when it arrives. onCreate
 * reads the extras, decides whether the profile belongs to the signed-in user, binds views,
 * registers personInfoListener and requests the profile; retry and refresh repeat that request.
 * The title bar starts transparent over the header and shares its background with the scroll view,
 * whose alpha callback swaps the back icon. On the user's own page the labels read "my" instead of
 * "his", the signature can be edited, and the returned avatar URL is saved to the stored user.
 */
package com.jalvidor.base.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.thirdpart.scrollview.NotifyingScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class QaPersonInfoActivity extends TitlebarActivity implements View.OnClickListener,
        XScrollView.IXScrollViewListener, EmptyEmbeddedContainer.EmptyInterface {

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView answerCountView;
    private TextView likeCountView;
    private TextView myQuestionCountView;
    private TextView myAnswerCountView;
    private TextView myAttentionCountView;
    private TextView signView;

    private String userId;
    private String userName;
    private String headerUrl;
    private boolean isSelf = false;

    private NotifyingScrollView scrollView;

    UserInfo2 currentUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_qa_person_info);
        currentUser = UserInfo2.getInstance(this);
        userId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("user_name");
        headerUrl = getIntent().getStringExtra("header_url");
        // The user_id extra must be present, because equals is called on it. isSelf must be set
        // before bindViews, which picks its label strings from it.
        isSelf = userId.equals(currentUser.user_id);

        bindViews();
        // The listener is registered before loadPersonInfo sends the request.
        appRuntime.addObserver(personInfoListener);
        loadPersonInfo();
    }


    @Override
    protected void fixTransparentStatusBar(View container) {
        View title = container.findViewById(R.id.title_rl);
        if (StatusbarColorUtils.isFixWhiteTextColor()) {
            title.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
        } else {
            title.setBackgroundResource(R.color.titlebar_bg);
        }
        // Top padding equal to the status bar height keeps the title content below the transparent
        // status bar. Alpha 0 hides the title background until the scroll view changes it.
        title.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
        title.getBackground().setAlpha(0);
        scrollView = (NotifyingScrollView) findViewById(R.id.scroll_view);
        // The scroll view is looked up again here and given this background, whose alpha starts at
        // 0.
        scrollView.setHeaderBackground(title.getBackground());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(personInfoListener);
    }

    private ActivityInfoListener personInfoListener = new ActivityInfoListener() {
        @Override
        public void respHomePageInfo(boolean success, UserProfile userProfile) {
            // A null profile shows the retry view whatever the success flag says, and a non-null
            // profile is shown even when success is false.
            if (userProfile != null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                nameView.setText(userProfile.person_name);
                levelView.setText(userProfile.level_name);
                // Answers and comments are summed. For example, 3 answers and 2 comments give 5,
                // which appears both in the plural hint and in the answer count below.
                int commentCount = userProfile.answer_count + userProfile.comment_count;
                answerCountView.setText(getResources().getQuantityString(R.plurals.hint_answer, commentCount, commentCount));
                likeCountView.setText(getResources().getQuantityString(R.plurals.hint_zan, userProfile.liked_count, userProfile.liked_count));
                // Other users' pages get a different placeholder when the signature is empty. On
                // the user's own page the text is set again with the owner placeholder, and the
                // view becomes clickable with the profile as its tag, which onClick reads back.
                signView.setText(TextUtils.isEmpty(userProfile.personal_signature) ? getString(R.string.sign_msg_other) : userProfile.personal_signature);
                if (isSelf) {
                    signView.setText(TextUtils.isEmpty(userProfile.personal_signature) ? getString(R.string.sign_msg_owner) : userProfile.personal_signature);
                    signView.setOnClickListener(QaPersonInfoActivity.this);
                    signView.setTag(userProfile);
                }
                avatarView.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(userProfile.header_url)));

                myQuestionCountView.setText(userProfile.my_question_count);
                myAnswerCountView.setText(String.valueOf(commentCount));
                myAttentionCountView.setText(userProfile.my_focus_count);
                // On the user's own page the returned avatar URL is written to the cached user and
                // persisted through updateUserBean.
                if (isSelf) {
                    currentUser.setHeaderUrl(userProfile.header_url);
                    UserInfo2.updateUserBean(currentUser);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    EmptyEmbeddedContainer emptyContainer;
    private void bindViews() {
        scrollView = (NotifyingScrollView) findViewById(R.id.scroll_view);
        View header = findViewById(R.id.layout_person_info_header);
        View title = findViewById(R.id.title_rl);
        TextView titleView = (TextView) title.findViewById(R.id.title);
        titleView.setText(R.string.title_qa_personal);
        title.setOnClickListener(this);
        final ImageView ivBack = (ImageView) title.findViewById(R.id.title_left_iv);
        ivBack.setImageResource(R.drawable.icon_personal_back_normal);
        // The title background and title text both start fully transparent. The scroll view tracks
        // the header view and gets the title text and background as the views it adjusts.
        title.getBackground().setAlpha(0);
        titleView.setAlpha(0);
        scrollView.setNotifyingByView(header);
        scrollView.setHeaderView(titleView);
        scrollView.setHeaderBackground(title.getBackground());

        scrollView.setOnAlphaChangeListener(new NotifyingScrollView.OnAlphaChangeListener() {
            @Override
            public void onAlphaChanged(float alpha) {
                // Only the end values 0 and 1 switch the icon. Values in between keep whichever
                // icon was set last.
                if (alpha == 0) {
                    ivBack.setImageResource(R.drawable.icon_personal_back_normal);
                } else if (alpha == 1) {
                    ivBack.setImageResource(R.drawable.top_bar_left_btn_nor);
                }
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(this);
        // Stays in the loading style until respHomePageInfo sets it to normal or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        nameView = (TextView) findViewById(R.id.tv_name);
        levelView = (TextView) findViewById(R.id.tv_level_name);
        answerCountView = (TextView) findViewById(R.id.tv_answer);
        likeCountView = (TextView) findViewById(R.id.tv_like);
        signView = (TextView) findViewById(R.id.tv_sign_text);

        avatarView.setOnClickListener(this);
        LinearLayout llMyQuestion = (LinearLayout) findViewById(R.id.ll_my_question);
        LinearLayout llMyAnswer = (LinearLayout) findViewById(R.id.ll_my_answer);
        LinearLayout llMyAttention = (LinearLayout) findViewById(R.id.ll_my_attention);
        llMyQuestion.setOnClickListener(this);
        llMyAnswer.setOnClickListener(this);
        llMyAttention.setOnClickListener(this);

        TextView myQuestionTv = (TextView) llMyQuestion.findViewById(R.id.tv_my_question);
        TextView myAnswerTv = (TextView) llMyAnswer.findViewById(R.id.tv_my_answer);
        TextView myAttentionTv = (TextView) llMyAttention.findViewById(R.id.tv_my_attention);
        myQuestionTv.setText(getString(isSelf ? R.string.my_question : R.string.his_question));
        myAnswerTv.setText(getString(isSelf ? R.string.my_answer : R.string.his_answer));
        myAttentionTv.setText(getString(isSelf ? R.string.my_attention : R.string.his_attention));

        myQuestionCountView = (TextView) llMyQuestion.findViewById(R.id.tv_my_question_count);
        myAnswerCountView = (TextView) llMyAnswer.findViewById(R.id.tv_my_answer_count);
        myAttentionCountView = (TextView) llMyAttention.findViewById(R.id.tv_my_attention_count);

        // The name and avatar from the intent are shown at once, so the header is not blank while
        // the profile loads. An empty header_url leaves the avatar untouched. On the user's own
        // page the level comes from the cached user.
        nameView.setText(userName);
        if (!TextUtils.isEmpty(headerUrl)) {
            avatarView.setImageURI(Uri.parse(headerUrl));
        }
        if (isSelf) {
            levelView.setText(UserInfo2.getInstance(this).level_name);
        }
    }

    @Override
    public void onRetry() {
        loadPersonInfo();
    }

    @Override
    public void onRefresh() {
        loadPersonInfo();
    }

    /**
     * The result arrives through personInfoListener.respHomePageInfo, not as a return value.
     */
    private void loadPersonInfo() {
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        manager.loadHomePageInfo(userId);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {

        // Each list link passes the viewed userId and the same my/his title used for its label.
        if (v.getId() == R.id.ll_my_question) {
            QuestionOwnerAskListActivity.start(this, userId, getString(isSelf ? R.string.my_question : R.string.his_question));
        } else if (v.getId() == R.id.ll_my_answer) {
            AnswerOwnerListActivity.start(this, userId, getString(isSelf ? R.string.my_answer : R.string.his_answer));
        } else if (v.getId() == R.id.ll_my_attention) {
            FollowOwnerListActivity.start(this, userId, getString(isSelf ? R.string.my_attention : R.string.his_attention));
        } else if (v.getId() == R.id.tv_sign_text) {
            // This branch can only be reached on the user's own page, because the click listener
            // and tag are set only when isSelf is true. An empty signature is passed as an empty
            // string.
            UserProfile profile = (UserProfile) v.getTag();
            SignatureActivity.start(this, TextUtils.isEmpty(profile.personal_signature) ? "" : profile.personal_signature, 2184);
        } else if (v.getId() == R.id.civ_user) {
            PersonInfoActivity.start(this, userId);
        } else if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

}
