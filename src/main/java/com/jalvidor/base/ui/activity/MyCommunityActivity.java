/*
 * Shows a menu of the user's community sections and opens the matching screen for each tapped
 * entry. initViews wires all four entries to onClick and reads two switches from the user business
 * manager. The tv_weibo entry follows colleagueCircleOpen, the topic and topic group entries both
 * follow topicGroupOpen, and the question-and-answer entry is always shown. The switches are read
 * only when the views are built, so a change to them shows only after the activity is created
 * again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.UserBusinessManager;

public class MyCommunityActivity extends TitlebarActivity implements View.OnClickListener {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyCommunityActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        initViews();
    }

    private void initViews() {
        setTitle(R.string.my_community);

        /* 我的问答 */
        findViewById(R.id.tv_answer_question).setOnClickListener(this);

        /* 我的微博 */
        TextView myWeiboTextView = (TextView) findViewById(R.id.tv_weibo);
        myWeiboTextView.setOnClickListener(this);

        /* 我的话题*/
        TextView myTopicTextView = (TextView) findViewById(R.id.tv_topic);
        myTopicTextView.setOnClickListener(this);

        /* 我的活动圈*/
        TextView myTopicGroupTextView = (TextView) findViewById(R.id.tv_topic_group);
        myTopicGroupTextView.setOnClickListener(this);

        UserBusinessManager userMgr = (UserBusinessManager) appRuntime.getManager(1);
        boolean weiboOpen = userMgr.colleagueCircleOpen;
        boolean groupOpen = userMgr.topicGroupOpen;

        myWeiboTextView.setVisibility(weiboOpen ? View.VISIBLE : View.GONE);
        myTopicTextView.setVisibility(groupOpen ? View.VISIBLE : View.GONE);
        myTopicGroupTextView.setVisibility(groupOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Entries are told apart by view id, so each entry needs a distinct id in the layout.
        if (R.id.tv_answer_question == v.getId()) {
            MyAnswerQuestionActivity.launch(context);

        } else if (R.id.tv_weibo == v.getId()) {
            MyWeiboActivity.start(context);
            
        } else if (R.id.tv_topic == v.getId()) {
            MyTopicActivity.start(context);

        } else if (R.id.tv_topic_group == v.getId()) {
            MyTopicGroupActivity.start(context);

        }
    }

}
