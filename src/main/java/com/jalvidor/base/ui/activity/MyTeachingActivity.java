/*
 * Shows the teaching screen. It reads the tutor flag from UserInfo2 and builds a ViewPager holding
 * either ApprenticeFragment alone or ApprenticeFragment followed by MasterFragment. It also wires
 * two text tabs, two buttons and the title's QR code slot to that pager. The fragments list is
 * shared by reference with TeachingPagerAdapter, which writes each instantiated fragment back into
 * it, so onActivityResult can reach whichever fragment is on screen. Tab colors follow page
 * changes through updateTabStyle.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.ApprenticeFragment;
import com.jalvidor.base.ui.fragment.MasterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的传授
 */
public class MyTeachingActivity extends TitlebarActivity implements ApprenticeFragment.TaskCountListener{

    private static final String logTag = MyTeachingActivity.class.getName();

    private EmptyEmbeddedContainer emptyContainer;
    private ViewPager pager;  //ViewPager显示两个Fragment
    private LinearLayout tabLayout; //第二个Fragment的tab
    private TextView weekGuideText, historyGuideText; //Fragment里的数据（传授历史、传授周记）
    private Button apprenticeshipButton, releaseTaskButton;  //传授关系，发送任务的按钮
    private TeachingPagerAdapter pagerAdapter;
    /**
     * Same list object the adapter holds; index 0 is always apprenticeFragment, and index 1 exists
     * only in tutor mode.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private MasterFragment masterFragment;  //传授周报
    private ApprenticeFragment apprenticeFragment;  //传授历史
    /**
     * Starts at 1, but setupPager always overwrites it from UserInfo2.is_tutor(): 1 for a tutor, 0
     * otherwise.
     */
    private int tutorMode = 1;  //默认为导师身份

    public static void start(Context context) {
        Intent starter = new Intent(context, MyTeachingActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teaching);

        // 我的传授标题
        setTitle(getString(R.string.text_my_teaching));
        titleRightRl.setFocusable(true);
        titleRightRl.setFocusableInTouchMode(true);
        titleRightRl.requestFocus();
        // Slot 2 is the same title slot that bindListeners binds to open QrCodeActivity.
        setTitlebarText(2, getString(R.string.qr_code));
        setTitlebarShowTextOrDrawable(2, 1);
        
        // initViews has to run first because setupPager and bindListeners both dereference the
        // views it looks up; in any other order they would hit null fields.
        initViews();
        setupPager();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        tabLayout = (LinearLayout) findViewById(R.id.ll_title);
        pager = (ViewPager) findViewById(R.id.practice_report_vp);
        historyGuideText = (TextView) findViewById(R.id.practice_report_history_guide_tv);  //传授历史
        weekGuideText = (TextView) findViewById(R.id.practice_report_week_guide_tv);  //传授周记
        apprenticeshipButton = (Button) findViewById(R.id.btn_apprenticeship_relation);  //传授关系
        releaseTaskButton = (Button) findViewById(R.id.btn_release_task);  //发布任务

    }
    //初始化页面内容
    private void setupPager() {
        masterFragment = new MasterFragment();
        apprenticeFragment = new ApprenticeFragment();

        fragments.add(apprenticeFragment);  //传授历史
        UserInfo2 userInfo2 = UserInfo2.getInstance(activity);
        // Anyone who is not a tutor gets tutorMode 0. That hides the tab row and the release-task
        // button and leaves the pager with only the apprentice page.
        if (userInfo2.is_tutor()) {
            tutorMode = 1;
        } else {
            tutorMode = 0;
        }
        if (tutorMode == 0) {  //学徒模式
            tabLayout.setVisibility(View.GONE);
            releaseTaskButton.setVisibility(View.GONE);
        } else {  //导师模式
            tabLayout.setVisibility(View.VISIBLE);
            releaseTaskButton.setVisibility(View.VISIBLE);
            fragments.add(masterFragment);
        }

        // The adapter keeps this exact list, so fragments written back by instantiateItem are the
        // ones onActivityResult later reaches.
        pagerAdapter = new TeachingPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // In tutor mode this opens MasterFragment. In apprentice mode only index 0 exists and
        // ViewPager clamps the request to the last page, so ApprenticeFragment is shown. The
        // page-change listener is attached later, so this first selection does not run
        // updateTabStyle.
        pager.setCurrentItem(1);  //默认传授周记
    }

    //设置各种监听器
    private void bindListeners() {
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View v) {
                QrCodeActivity.start(MyTeachingActivity.this);
                return true;
            }
        });
        //点击“传授历史”
        historyGuideText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab taps set the page and the style directly; if the page actually changes,
                // onPageSelected applies the same style again.
                pager.setCurrentItem(0);
                updateTabStyle(0);
            }
        });
        //点击“传授周记”
        weekGuideText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
                updateTabStyle(1);
            }
        });
        //点击“发布任务”
        releaseTaskButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转到任务发布界面
                MasterSueTaskActivity.start(MyTeachingActivity.this);
            }
        });
        //点击“传授关系”
        apprenticeshipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转到传授关系界面
                MasterCaptureActivity.start(MyTeachingActivity.this);
            }
        });
        //切换页面时更新标签样式
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the tab colors in step with swipes, not only with tab taps.
                updateTabStyle(arg0);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(logTag, "onActivityResult" + "  resultCode := " + resultCode);

        // Only the fragment on the visible page gets the result, never the other page's fragment;
        // the size check keeps the lookup within the list.
        int which = pager.getCurrentItem();
        if (which < fragments.size()) {
            fragments.get(which).onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //更新两个标签的样式
    private void updateTabStyle(int selected) {
        // The selected tab gets the blue background and white text, the other gets the blue-line
        // white drawable and dark gray text. Any value other than 0 or 1 changes neither tab.
        if (selected == 0) {
            historyGuideText.setBackgroundResource(R.color.base_blue_bg);
            historyGuideText.setTextColor(getResources().getColor(R.color.white));
            weekGuideText.setBackgroundResource(R.drawable.blueline_whitebg);
            weekGuideText.setTextColor(getResources().getColor(R.color.common_dark_gray));
        } else if (selected == 1) {
            weekGuideText.setBackgroundResource(R.color.base_blue_bg);
            weekGuideText.setTextColor(getResources().getColor(R.color.white));
            historyGuideText.setBackgroundResource(R.drawable.blueline_whitebg);
            historyGuideText.setTextColor(getResources().getColor(R.color.common_dark_gray));
        }
    }

    @Override
    public void onTaskCountChanged(int score) {
        Log.e(logTag, "SendListSize" + "  length := " + score);

        // The count is only logged; the relationship button becomes visible for any value,
        // including 0.
        apprenticeshipButton.setVisibility(View.VISIBLE);
    }

    /**
     * FragmentPagerAdapter over the activity's fragment list; getCount follows the list size, so
     * the pager has one or two pages.
     */
    private class TeachingPagerAdapter extends FragmentPagerAdapter {

        /**
         * This initial ArrayList is replaced in the constructor by the caller's list.
         */
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public TeachingPagerAdapter(FragmentManager fm,List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, as after a
            // restore, super returns that instance instead of the one from getItem. Storing it
            // back keeps the list pointing at the attached fragment.
            Object item = super.instantiateItem(container, position);
            fragmentList.set(position, (Fragment) item);
            return item;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
