/*
 * Shows the signed-in user's topics in a HomePageTopicFragment and feeds it from ApiDataManager.
 * topicListener is registered with appRuntime in onCreate and removed in onDestroy. While it is
 * registered, topic-list and like responses are passed to the fragment, and the fragment's load
 * callbacks become getTopicsByUser requests for userId.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.fragment.HomePageTopicFragment;
import com.jalvidor.base.ui.fragment.HomePageWeiboFragment;

import java.util.List;

public class MyTopicActivity extends TitlebarActivity implements HomePageWeiboFragment.WeiboFragmentDelegate {
	
	private long userId; 
	private HomePageTopicFragment topicFragment;

	public static void start(Context context){
		Intent intent = new Intent(context, MyTopicActivity.class);
		context.startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_topic);
        
        appRuntime.addObserver(topicListener);
        initTopicFragment();
    }

    @Override
    protected void onDestroy() {
    	appRuntime.removeObserver(topicListener);
        super.onDestroy();
    }
    
    private void initTopicFragment() {
    	// Long.valueOf throws NumberFormatException if user_id is null or not a decimal number.
    	userId = Long.valueOf(UserInfo2.getInstance(this).user_id);
    	topicFragment = HomePageTopicFragment.newInstance(userId + "");
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_root, topicFragment).commit();
    }
    
    private void requestTopics(int beforeId) {
    	ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
    	manager.getTopicsByUser(userId, beforeId);
    }
    
    /**
     * The observer is added before initTopicFragment runs, so the null checks cover a response
     * that arrives before the fragment exists.
     */
    private ApiResponseDispatcher topicListener = new ApiResponseDispatcher() {
    	public void respGetOwnerTopicList(boolean success, ResultHolder<List<TopicEn>> result) {
    		if (topicFragment != null) {
    			topicFragment.onTopicsLoaded(success, result);
    		}
    	}
    	
    	public void respPostTopicLike(boolean success, ResultHolder<Boolean> result) {
    		if (topicFragment != null) {
    			topicFragment.onLikeUpdated(success, result);
    		}
    	}
    };

	@Override
	public void loadMoments(Fragment fragment) {
		// The fragment argument is unused; a first load asks with beforeId 1.
		requestTopics(1);
	}

	@Override
	public void loadMomentsBefore(Fragment fragment, long beforeId) {
		// The long id is narrowed to int before the request goes out.
		requestTopics((int) beforeId);
	}
}
