/*
 * Shows three tappable rows for a user's questions, answers and follows, with the user id taken
 * from the fragment arguments. The labels are first or third person depending on whether that id
 * matches the signed-in user's id from UserInfo2. Once the view is built, the fragment asks the
 * delegate to load data, and the host later pushes counts back through onUserProfileLoaded. A tap
 * opens the matching list activity for the same user id, titled with the same label shown on the
 * row.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.ui.activity.AnswerOwnerListActivity;
import com.jalvidor.base.ui.activity.FollowOwnerListActivity;
import com.jalvidor.base.ui.activity.QuestionOwnerAskListActivity;

public class HomePageQaFragment extends BaseFragment<HomePageWeiboFragment.WeiboFragmentDelegate>
        implements View.OnClickListener {

    private TextView questionCountView;
    private TextView answerCountView;
    private TextView attentionCountView;

    /**
     * Chooses between the "my" and "his" string resources, both for the row labels and for the
     * titles passed to the list activities; it is set in onViewCreated before any click listener
     * exists.
     */
    private boolean isMine = false;
    private String userId;


    public static HomePageQaFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        HomePageQaFragment fragment = new HomePageQaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_qa, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the arguments written by newInstance; userId must be non-null, because equals is
        // called on it on the next line.
        userId = getArguments().getString("userId");
        UserInfo2 userInfo2 = UserInfo2.getInstance(getActivity());
        isMine = userId.equals(userInfo2.user_id);

        // The click listener goes on the whole row layouts, so onClick switches on these layout
        // ids rather than on the text views inside them.
        LinearLayout questionLayout = (LinearLayout) view.findViewById(R.id.ll_my_question);
        LinearLayout answerLayout = (LinearLayout) view.findViewById(R.id.ll_my_answer);
        LinearLayout attentionLayout = (LinearLayout) view.findViewById(R.id.ll_my_attention);

        questionLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);

        TextView questionText = (TextView) questionLayout.findViewById(R.id.tv_my_question);
        TextView answerText = (TextView) answerLayout.findViewById(R.id.tv_my_answer);
        TextView attentionText = (TextView) attentionLayout.findViewById(R.id.tv_my_attention);

        questionText.setText(
                getString(isMine ? R.string.my_question : R.string.his_question));
        answerText.setText(getString(isMine ? R.string.my_answer : R.string.his_answer));
        attentionText.setText(getString(isMine ? R.string.my_attention : R.string.his_attention));

        // The count views are kept in fields because onUserProfileLoaded fills them in later,
        // after the delegate's load returns.
        questionCountView = (TextView) questionLayout.findViewById(R.id.tv_my_question_count);
        answerCountView = (TextView) answerLayout.findViewById(R.id.tv_my_answer_count);
        attentionCountView = (TextView) attentionLayout.findViewById(R.id.tv_my_attention_count);

        loadData();
    }

    private void loadData() {
        mDelegate.loadMoments(this);
    }

    /**
     * Only a non-null profile updates the counts; the success flag is not consulted, and a null
     * profile leaves whatever text the count views already hold.
     */
    public void onUserProfileLoaded(boolean success, UserProfile en) {
        if (en != null) {
            // 回答数量=回答中的答案数量+回答中的评论数量
            final int answerCount = en.answer_count + en.comment_count;
            questionCountView.setText(en.my_question_count);
            // For example, 3 answers and 2 comments make the answer row show 5.
            answerCountView.setText(String.valueOf(answerCount));
            attentionCountView.setText(en.my_focus_count);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch passes the same label shown on the row as the title of the list it opens, so
        // the title stays consistent with isMine.
        if (v.getId() == R.id.ll_my_question) {
            QuestionOwnerAskListActivity.start(getActivity(), userId,
                    getString(isMine ? R.string.my_question : R.string.his_question));
        } else if (v.getId() == R.id.ll_my_answer) {
            AnswerOwnerListActivity.start(getActivity(), userId,
                    getString(isMine ? R.string.my_answer : R.string.his_answer));
        } else if (v.getId() == R.id.ll_my_attention) {
            FollowOwnerListActivity.start(getActivity(), userId,
                    getString(isMine ? R.string.my_attention : R.string.his_attention));
        }
    }

}
