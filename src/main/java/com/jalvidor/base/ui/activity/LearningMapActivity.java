/*
 * Shows the user's learning map as swipeable pages of route items under a header with the user's
 * name, pass count and avatar. Each onResume registers the observer, requests the study routes and
 * shows a progress indicator. The response binds the header, keeps the result for the avatar
 * dialog, and builds one LearningMapFragment per non-empty page into the pager. Tapping the avatar
 * opens a non-cancelable dialog with the user's details, or shows a toast if no result has arrived
 * yet.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.common.entity.RouteProgress;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.fragment.LearningMapFragment;
import com.jalvidor.lib.ui.widget.PagerBullet;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习地图界面
 */
public class LearningMapActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Prefilled with 12 entries on every request.
     */
    private ArrayList<RouteItemEn> routeItems = new ArrayList<>(12);
    private TextView nameText;
    private TextView passNumText;
    private SimpleDraweeView avatarView;

    private LearnMapFragmentPagerAdapter pagerAdapter;
    private PagerBullet pagerBullet;

    /**
     * Latest successful response; it stays null until one arrives, and onClick then shows a toast
     * instead of the dialog.
     */
    private RouteProgress userInfo;

    public static void start(Context context) {
        Intent intent = new Intent(context, LearningMapActivity.class);
        context.startActivity(intent);
    }

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respLearningMapInfo(boolean success, ResultHolder<RouteProgress> resultHolder) {
            // The progress indicator is dismissed whether or not the request succeeded.
            dismissProgress();
            if (success) {
                RouteProgress routeProgress = resultHolder.data;
                // On failure the earlier userInfo is kept.
                userInfo = routeProgress;
                bindUserInfo(routeProgress);
                if (routeProgress != null
                        && routeProgress.page_items != null
                        && routeProgress.page_items.size() > 0) {
                    setupFragments(routeProgress.page_items);
                }
            }
        }
    };

    /**
     * Empty pages are dropped. For example, pages with 6, 0 and 3 items give two fragments.
     */
    private void setupFragments(List<List<RouteItemEn>> routeItems) {
        List<LearningMapFragment> learningMapFragments = new ArrayList<>();
        for (List<RouteItemEn> routeItem : routeItems) {
            if (routeItem.size() > 0) {
                learningMapFragments.add(LearningMapFragment.newInstance(routeItem));
            }
        }
        initPager(learningMapFragments);
    }

    private void initPager(List<LearningMapFragment> learningMapFragments) {
        // With no non-empty pages the pager is left untouched.
        if (learningMapFragments.size() == 0) {
            return;
        }

        // The adapter and listener are created only on the first response with pages. Responses
        // after later resumes leave the existing pages in place.
        if (pagerAdapter == null) {
            pagerAdapter = new LearnMapFragmentPagerAdapter(getSupportFragmentManager(), learningMapFragments);
            pagerBullet = (PagerBullet) findViewById(R.id.vp);
            pagerBullet.setAdapter(pagerAdapter);

            // 初始化viewpager时，因为没有对其进行滑动未能设置onPageSelected监听
            ViewPager.OnPageChangeListener pageListener = createPageListener();
            pagerBullet.addOnPageChangeListener(pageListener);
            // Posted so it runs after the pager is laid out, applying the single-page style
            // without waiting for a swipe.
            pagerBullet.post(new Runnable() {
                @Override
                public void run() {
                    //设置未滑动style
                    pageListener.onPageSelected(0);
                }
            });
        }
    }

    private ViewPager.OnPageChangeListener createPageListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With only one page the bullet indicator is hidden; with more pages nothing
                // changes.
                if (pagerAdapter.getCount() == 1) {
                    pagerBullet.setIndicatorVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_map);
        setTitle(R.string.text_learn_map);
        initViews();
    }

    private void initViews() {
        // Worked sizes: on a 1080×1920 screen, itemWidth is 1080/3 = 360. At density 3, 130dp is
        // 390px, so with a 72px status bar itemHeight is (1920 − 390 − 72)/4 = 364.
        int screenWidth = EnvironmentUtils.getScreenWidth();
        int screenHeight = EnvironmentUtils.getScreenHeight();
        // 每行放3个item，一行item占整个屏幕宽的1/3
        int itemWidth = screenWidth / 3;
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        // 一个页面放四个item,(屏幕高度-底部高度-状态栏高度)/4
        int itemHeight = (screenHeight - EnvironmentUtils.dip2px(130.0F) - statusBarHeight) / 4;

        RelativeLayout avatarLayout = (RelativeLayout) findViewById(R.id.rl_avatar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();
        nameText = (TextView) findViewById(R.id.tv_name);
        passNumText = (TextView) findViewById(R.id.tv_pass_num);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        avatarLayout.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * 用空对象预填充12个路线项，然后请求学习地图数据
     */
    private void requestData() {
        // Runs on every resume, so the observer is added each time the screen returns and removed
        // in onDestroy.
        appRuntime.addObserver(responseListener);
        // A single RouteItemEn instance is shared by all 12 slots.
        RouteItemEn routeItem = new RouteItemEn();
        routeItems.clear();
        for (int i = 0; i < 12; i++) {
            routeItems.add(i, routeItem);
        }
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        manager.getStudyRoutes();
        // Dismissed in respLearningMapInfo.
        showProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_avatar:
                if (userInfo != null) {
                    showUserInfoDialog(this, userInfo);
                } else {
                    ToastUtil.showToast(this, "网络异常");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(responseListener);
    }

    /**
     * Name and avatar are only overwritten when non-empty, so earlier values stay. The pass count
     * is always set.
     */
    private void bindUserInfo(RouteProgress routeProgress) {
        if (routeProgress != null) {
            String name = routeProgress.getUser_name();
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }
            passNumText.setText(routeProgress.getPass_total_num() + "");
            if (!TextUtils.isEmpty(routeProgress.getImg_url())) {
                avatarView.setImageURI(Uri.parse(routeProgress.getImg_url()));
            }
        }
    }

    private void showUserInfoDialog(Context context, RouteProgress info) {
        View userInfoDialog = LayoutInflater.from(context).inflate(R.layout.dialog_learning_map_info, null);
        SimpleDraweeView avatarImage = (SimpleDraweeView) userInfoDialog.findViewById(R.id.iv_dialog_avatar);
        TextView nameText = (TextView) userInfoDialog.findViewById(R.id.tv_dialog_name);
        TextView positionText = (TextView) userInfoDialog.findViewById(R.id.tv_dialog_position);
        TextView createTimeText = (TextView) userInfoDialog.findViewById(R.id.tv_create_time);
        TextView studyProcessText = (TextView) userInfoDialog.findViewById(R.id.tv_study_progress);
        ImageView sureImage = (ImageView) userInfoDialog.findViewById(R.id.iv_sure);

        // The dialog is shown before its views are filled; the local view references stay valid,
        // so the text still appears.
        final ConfirmDialog dialog = new ConfirmDialog.DialogBuilder(context).setBackground(context.getResources().getDrawable(R.drawable.bg_map_userinfo)).setContentView(userInfoDialog).show();
        // Not cancelable, so only the sure image closes it.
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(info.getImg_url())) {
            avatarImage.setImageURI(info.getImg_url());
        }
        if (!TextUtils.isEmpty(info.getUser_name())) {
            nameText.setText(info.getUser_name());
        }
        if (!TextUtils.isEmpty(info.getDepartment_name())) {
            positionText.setText(info.getDepartment_name());
        }
        if (!TextUtils.isEmpty(info.getPosition_create_time())) {
            createTimeText.setText(context.getString(R.string.map_create_time) + info.getPosition_create_time());
        }
        // Each study-process line is followed by a newline, the last one included. The list is
        // assumed to be an ArrayList.
        if (info.study_process_list != null) {
            ArrayList<String> studyProcessList = (ArrayList<String>) info.study_process_list;
            StringBuilder progressBuilder = new StringBuilder(500);
            for (int i = 0; i < studyProcessList.size(); i++) {
                String process = studyProcessList.get(i);
                progressBuilder.append(process);
                progressBuilder.append("\n");
            }
            studyProcessText.setText(progressBuilder.toString());
        }

        sureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public class LearnMapFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * A private copy of the list passed in, so later changes to the caller's list do not
         * affect the pager.
         */
        private List<LearningMapFragment> fragments = new ArrayList<>();

        LearnMapFragmentPagerAdapter(FragmentManager fm, List<LearningMapFragment> fragmentList) {
            super(fm);
            fragments.addAll(fragmentList);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for that page rather than creating a new one.
            return getFragment(position);
        }

        public LearningMapFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
