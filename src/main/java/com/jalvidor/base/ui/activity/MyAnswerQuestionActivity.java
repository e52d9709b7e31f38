/*
 * Shows the current user's question-and-answer fragment and fetches its data for it. initFragment
 * reads the user id and installs HomePageQaFragment. When loadMoments is called, the activity asks
 * the user business manager for that user's home page info, and dataListener passes the profile
 * reply straight to the fragment. The listener is registered in onCreate and removed in onDestroy,
 * so no reply is forwarded after destruction.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserProfile;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.fragment.HomePageQaFragment;
import com.jalvidor.base.ui.fragment.HomePageWeiboFragment;

public class MyAnswerQuestionActivity extends TitlebarActivity implements HomePageWeiboFragment.WeiboFragmentDelegate {

    private HomePageQaFragment qaFragment;
    private String userId;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyAnswerQuestionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_answer_question);

        appRuntime.addObserver(dataListener);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(dataListener);
        super.onDestroy();
    }

    private void initFragment() {
        // userId is stored before the fragment exists, so any loadMoments call made after
        // initFragment uses it.
        userId = UserInfo2.getInstance(this).user_id;
        qaFragment = HomePageQaFragment.newInstance(userId);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_root, qaFragment).commit();
    }

    @Override
    public void loadMoments(Fragment current) {
        UserBusinessManager mgr = (UserBusinessManager) appRuntime.getManager(1);
        mgr.loadHomePageInfo(userId);
    }

    @Override
    public void loadMomentsBefore(Fragment current, long beforeId) {
    }

    private ActivityInfoListener dataListener = new ActivityInfoListener() {

        @Override
        public void onUserProfileLoaded(boolean isSuccess, UserProfile profile) {
            // Guards against a profile reply arriving while qaFragment is still unset.
            if (qaFragment != null) {
                qaFragment.onUserProfileLoaded(isSuccess, profile);
            }
        }

    };

}
