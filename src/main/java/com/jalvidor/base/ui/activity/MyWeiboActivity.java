/*
 * Shows the signed-in user's posts in a HomePageWeiboFragment and feeds it from MomentManager.
 * weiboListener is registered with appRuntime in onCreate and removed in onDestroy. While it is
 * registered, home-page and older-post results are passed to the fragment with their userId, and
 * the fragment's load callbacks become requests for this userId.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.ui.fragment.HomePageWeiboFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;

import java.util.ArrayList;

public class MyWeiboActivity extends TitlebarActivity implements HomePageWeiboFragment.WeiboFragmentDelegate {

	private String userId; 
	private HomePageWeiboFragment weiboFragment;

	public static void start(Context context){
		Intent intent = new Intent(context, MyWeiboActivity.class);
		context.startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_weibo);
        
        appRuntime.addObserver(weiboListener);
        initWeiboFragment();
    }

    @Override
    protected void onDestroy() {
    	appRuntime.removeObserver(weiboListener);
        super.onDestroy();
    }
    
    private void initWeiboFragment() {
    	// user_id is used as the string it is, with no number parsing.
    	userId = UserInfo2.getInstance(this).user_id;
    	weiboFragment = HomePageWeiboFragment.newInstance(userId);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_root, weiboFragment).commit();
    }
    
    /**
     * The observer is added before initWeiboFragment runs, so the null checks cover a response
     * that arrives before the fragment exists.
     */
    private MomentResponseObserver weiboListener = new MomentResponseObserver() {
    	public void onBlogHomePageLoaded(boolean success, String userId, MomentOwnerEn owner) {
    		if (weiboFragment != null) {
    			weiboFragment.onMomentsLoaded(success, userId, owner);
    		}
    	}
    	
		public void onMoreBlogsLoaded(boolean success, final String userId, long minId, ArrayList<MomentEn> moments) {
			if (weiboFragment != null) {
    			weiboFragment.onMoreMomentsLoaded(success, userId, minId, moments);
    		}
		}
    };

	@Override
	public void loadMoments(Fragment fragment) {
		// The fragment argument is unused; manager 2 is cast to MomentManager and asked for
		// userId's home page.
		MomentManager manager = (MomentManager) appRuntime.getManager(2);
    	manager.requestBlogHomePage(userId);
	}

	@Override
	public void loadMomentsBefore(Fragment fragment, long beforeId) {
		MomentManager manager = (MomentManager) appRuntime.getManager(2);
    	// beforeId is passed through unchanged as a long.
    	manager.requestMoreBlogsByAuthor(userId, beforeId);
	}
}
