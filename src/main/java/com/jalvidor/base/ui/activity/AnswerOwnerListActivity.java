/*
 * Shows a user's question-and-answer activity as two tabbed fragments, both built for the user id
 * passed to start. onPreInit sets the title, creates the fragments in tab order and registers a
 * dispatcher that forwards two kinds of asynchronous list responses to them. onDestroy removes the
 * dispatcher.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.fragment.TaReplyAnswerFragment;
import com.jalvidor.base.ui.fragment.TaReplyQuestionFragment;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;

import java.util.ArrayList;
import java.util.List;

public class AnswerOwnerListActivity extends TabPageBaseActivity {

    private TaReplyQuestionFragment questionFragment;
    private TaReplyAnswerFragment answerFragment;
    /**
     * Personal answer results go to the question fragment, and comment-list results go to the
     * answer fragment. Each forward is skipped while its fragment field is still null.
     */
    private ApiResponseDispatcher listener = new ApiResponseDispatcher() {

        @Override
        public void respGetPersonalQaAnswer(boolean succ, String requstTag,
                                            long count,
                                            ArrayList<LGAnswerEn> res) {
            if (questionFragment != null) {
                questionFragment.onAnswersLoaded(succ, requstTag, count, res);
            }
        }

        @Override
        public void respGetQaMessageCommentList(boolean succ, String requstTag,
                                                long count, ArrayList<LGCommentEn2> res) {
            if (answerFragment != null) {
                answerFragment.onAnswersLoaded(succ, requstTag, count, res);
            }
        }
    };
    private List<Fragment> fragments = new ArrayList<Fragment>(2);

    /**
     * The extra keys written here are the ones onPreInit reads back for the title and the user id.
     */
    public static void start(Context context, String uid, String uname) {
        Intent intent = new Intent();
        intent.setClass(context, AnswerOwnerListActivity.class);
        intent.putExtra("INTENT_EXTRA_USERID", uid);
        intent.putExtra("INTENT_EXTRA_UNAME", uname);
        context.startActivity(intent);
    }

    @Override
    protected void onPreInit() {
        setTitle(getIntent().getStringExtra("INTENT_EXTRA_UNAME"));
        String uid = getIntent().getStringExtra("INTENT_EXTRA_USERID");
        appRuntime.addObserver(listener);
        questionFragment = TaReplyQuestionFragment.newInstance(uid);
        answerFragment = TaReplyAnswerFragment.newInstance(uid);
        fragments.add(questionFragment);
        fragments.add(answerFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    @Override
    protected String[] createTitles() {
        // Order matches fragments: the question fragment first, the answer fragment second.
        return new String[]{getString(R.string.reply_question), getString(R.string.reply_answer)};
    }

    /**
     * Returns the list that onPreInit fills, so it is empty if requested before onPreInit has run.
     */
    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

}
