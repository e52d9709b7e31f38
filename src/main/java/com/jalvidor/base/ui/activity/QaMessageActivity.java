/*
 * Hosts two question-and-answer message tabs, each a QaMessageFragment built with tag 0 (messages)
 * or 1 (waiting for an answer). Two listeners registered on appRuntime carry results in: list
 * responses go to the fragment whose tag matches, and a new-message status response picks the
 * current tab. Both listeners are added in onPreInit and removed in onDestroy, so responses reach
 * this screen only while it exists.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.entity.NewMsgStatus;
import com.jalvidor.base.ui.fragment.QaMessageFragment;
import com.jalvidor.base.ui.lg.entity.PersonalMessageEn;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答消息
 */

public class QaMessageActivity extends TabPageBaseActivity {

    /**
     * A successful status response selects tab 0 first. Tab 1 replaces it only when the status
     * says messages are waiting to be answered. A failed response leaves the current tab as it is.
     */
    private ActivityInfoListener statusListener = new ActivityInfoListener() {
        @Override
        public void respNewMsgStatus(boolean success, NewMsgStatus newMsgStatus) {
            if (success) {
                setCurrentTab(0, false);
                if (newMsgStatus != null && newMsgStatus.to_answer_msg) {
                    setCurrentTab(1, true);
                }
            }
        }
    };

    private ApiResponseDispatcher messageListener = new ApiResponseDispatcher(){
        @Override
        public void respGetQaMessageList(boolean success, int tag, long previousId, List<PersonalMessageEn> en) {
            // The tag is the number passed to QaMessageFragment.newInstance, so 0 reaches the
            // message list and 1 the waiting list. Any other tag is ignored.
            if (tag == 0) {
                if (messageFragment != null) {
                    messageFragment.onResult(success, previousId, en);
                }
            } else if (tag == 1) {
                if (waitAnswerFragment != null) {
                    waitAnswerFragment.onResult(success, previousId, en);
                }
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, QaMessageActivity.class);
        context.startActivity(intent);
    }

    QaMessageFragment messageFragment;
    QaMessageFragment waitAnswerFragment;
    @Override
    protected void onPreInit() {
        setTitle(R.string.msg_list);
        appRuntime.addObserver(statusListener);
        appRuntime.addObserver(messageListener);
        // The null checks keep an existing fragment instead of building a second one.
        if (messageFragment == null) {
            messageFragment = QaMessageFragment.newInstance(0);
        }
        if (waitAnswerFragment == null) {
            waitAnswerFragment = QaMessageFragment.newInstance(1);
        }
        fragments.add(messageFragment);
        fragments.add(waitAnswerFragment);
        setupViewPager();
    }

    private void setupViewPager() {
        UserBusinessManager manager = (UserBusinessManager) appRuntime.getManager(1);
        manager.checkNewAnnouncement();
    }

    @Override
    protected String[] createTitles() {
        return new String[]{getString(R.string.qa_message), getString(R.string.wait_answer)};
    }

    /**
     * Filled in onPreInit and returned unchanged by createFragments, so it is empty until
     * onPreInit has run.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>(2);

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(statusListener);
        appRuntime.removeObserver(messageListener);
    }
}
