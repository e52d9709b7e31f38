package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.FollowDepartmentAdapter;
import com.jalvidor.base.ui.adapter.MicroblogAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.UnReadNoticeCount;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Post feed, optionally filtered to one followed department, with a title dropdown for choosing
 * the department.
 */
public class WeiboListActivity extends TitlebarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private long lastClickTime = 0;
    private XListView listView;
    private ArrayList<MomentEn> moments;
    private MicroblogAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    private boolean isLoadingMore = false;
    private RelativeLayout followDepartmentPanel = null;
    private XListView followDepartmentList = null;
    private FollowDepartmentAdapter departmentAdapter = null;
    private RelativeLayout manageRow = null;
    private TextView newFlagText = null;
    private ImageView arrowIcon = null;
    /**
     * 0 stands for all departments, both in requests and in the stored preference.
     */
    private int selectedDepartmentId = 0;

    private MomentResponseObserver requestListener = new MomentResponseObserver() {
        @Override
        public void onUnReadNoticeCount(boolean result, UnReadNoticeCount unReadCount) {
            if (result) {
                boolean hasUnRead = unReadCount.hasUnReadMessage();
                setTitlebarDrawable(2, hasUnRead ? R.drawable.icon_message_dot_selector : R.drawable.icon_message_normal_selector, 0);
            }
        }

        @Override
        public void onFocusDepartments(boolean result, List<Department> list) {
            if (list != null) {
                departmentAdapter.setDepartments(list);
                departmentAdapter.notifyDataSetChanged();
                updateTitleForDepartment();
            }
        }


        @Override
        public void onFollowDepartment(boolean result, Department department, int op) {
            // When a department is unfollowed, the panel drops it and the feed resets if that
            // department was the one shown.
            super.onFollowDepartment(result, department, op);

            if (result) {
                departmentAdapter.updateDepartment(department, op);
                if (op == 0) {
                    // the shown department was unfollowed, fall back to the full list
                    if (selectedDepartmentId == department.id) {
                        selectedDepartmentId = 0;
                        setTitle(R.string.text_community_microblog);
                        loadFirstPage();
                    }
                }
            }
        }

        @Override
        public void onMomentList(boolean result, List<MomentEn> list) {
            if (result && list != null) {
                // A first-page load replaces the list and a load-more appends; isLoadingMore is
                // set by whichever request was sent last.
                if (!isLoadingMore) {
                    moments.clear();
                }
                moments.addAll(list);
                // A batch smaller than 20 is taken as the last page.
                listView.onLoadComplete(list.size() < 20);

                if (moments.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Existing posts stay on screen after a failed load; the retry state shows only
                // when there are none.
                if ((moments == null || moments.size() == 0)) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.onLoadComplete(false);
            }
        }

        @Override
        public void onMomentPosted(boolean result, MomentEn momentEn, ActionResult actionResult) {
            if (result && momentEn != null) {
                if (moments == null) {
                    moments = new ArrayList<MomentEn>();
                }
                loadFirstPage();
            }
        }

        @Override
        public void onCommentAdded(boolean result, MomentEn moment, ActionResult actionResult) {
            if (result) {
                refreshMomentInList(moment);
            }
        }


        @Override
        public void onLikeAdded(boolean result, MomentEn moment) {
            if (adapter != null) {
                // The adapter's like record is released whether or not the request succeeded, and
                // before the row is refreshed.
                adapter.releaseLikeRecordOnRefresh(result, moment);
            }
            if (result) {
                refreshMomentInList(moment);
            }
        }

        @Override
        public void onLikeDeleted(boolean result, MomentEn moment) {
            if (adapter != null) {
                adapter.releaseLikeRecord(result, moment);
            }
            if (result) {
                refreshMomentInList(moment);
            }
        }

        @Override
        public void onDeleted(boolean result, long blogId) {
            if (result && !isDestroyed()) {

                // Returning straight after the removal keeps the for-each from running on a
                // modified list.
                for (MomentEn momentEn : moments) {
                    if (momentEn.blog_id == blogId) {
                        moments.remove(momentEn);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }

            }
        }
    };

    private EmptyStateObserver emptyStateObserver = new EmptyStateObserver();

    /**
     * Keeps the empty view in step with every adapter change, not only with network responses.
     */
    private class EmptyStateObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            if (adapter.getCount() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, WeiboListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_microblog);
        setTitle(R.string.text_community_microblog);

        titleTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setTitlebarVisibility(2, View.VISIBLE);
        setTitlebarDrawable(2, R.drawable.icon_message_normal_selector, 0);
        setTitlebarClickListener(2, new TitlebarClickListener() {
                    @Override
                    public boolean onTitlebarClick(View v) {
                        WeiboMessageActivity.start(WeiboListActivity.this);
                        hideFollowPanel();
                        return true;
                    }
                }
        );

        titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // double tap on the title bar scrolls back to the top
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    if (listView != null && listView.getFirstVisiblePosition() > 5) {
                        listView.setSelection(0);
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        });

        View pushWeibo = findViewById(R.id.bottom_push_issue);
        pushWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushWeiboActivity.start(WeiboListActivity.this);
            }
        });

        appRuntime.addObserver(requestListener);
        initViews();
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        moments = new ArrayList<MomentEn>();
        adapter = new MicroblogAdapter(moments);
        adapter.registerDataSetObserver(emptyStateObserver);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        ViewGroup.MarginLayoutParams titleTvLp = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
        // The title's right margin and the arrow's negative left margin are equal, which places
        // the arrow inside the title's reserved space.
        final int arrowMargin = EnvironmentUtils.dip2px(120);
        titleTvLp.leftMargin = EnvironmentUtils.dip2px(50);
        titleTvLp.rightMargin = arrowMargin;
        titleTv.setLayoutParams(titleTvLp);

        arrowIcon = new ImageView(context);
        arrowIcon.setImageResource(R.drawable.icon_follow_department_hided);
        RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowLp.addRule(RelativeLayout.RIGHT_OF, R.id.title);
        arrowLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        arrowLp.setMargins(-1 * arrowMargin, 0, 0, 0);
        ((RelativeLayout) titleLayout.getChildAt(0)).addView(arrowIcon, arrowLp);
        arrowIcon.setOnClickListener(this);
        titleTv.setOnClickListener(this);

        departmentAdapter = new FollowDepartmentAdapter(this);

        // This replaces the double-tap listener set in onCreate, so title taps now go to onClick.
        titleLayout.setOnClickListener(this);

        selectedDepartmentId = PreferenceHelper.getInstance().getInt("current_show_focus_department", 0);

        showNewTag();

        loadDepartments();
        loadFirstPage();

    }

    private boolean shouldShowFollowHint() {
        return !PreferenceHelper.getInstance().getBoolean("weibo_follow_department", false);
    }

    private void showNewTag() {
        if (shouldShowFollowHint() ) {
            TextView tvNew = new TextView(this);
            tvNew.setTag("new_tag");
            tvNew.setBackgroundResource(R.drawable.bg_new);
            tvNew.setText("NEW");
            tvNew.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            tvNew.setTextColor(getResources().getColor(R.color.color_g));
            RelativeLayout.LayoutParams tvNewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvNewLP.addRule(RelativeLayout.RIGHT_OF, R.id.title);
            tvNewLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The NEW badge is pulled back by the title's right margin and then moved 16dp right,
            // so it sits just past the title text.
            tvNewLP.setMargins(-((ViewGroup.MarginLayoutParams) titleTv.getLayoutParams()).rightMargin + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 15, 0, 0);
            tvNew.setLayoutParams(tvNewLP);

            ((RelativeLayout) titleLayout.getChildAt(0)).addView(tvNew, tvNewLP);
        }
    }

    private void createFollowPanel() {
        // The panel is built on first use and added to the root below the title bar, covering the
        // content.
        followDepartmentPanel = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.follow_department_layout, (ViewGroup) contentView, false);
        followDepartmentPanel.setOnClickListener(this);

        manageRow = (RelativeLayout) followDepartmentPanel.findViewById(R.id.rl_manage_follow_department);
        newFlagText = (TextView) followDepartmentPanel.findViewById(R.id.tv_follow_department_new);
        if (shouldShowManageHint()) {
            newFlagText.setVisibility(View.VISIBLE);
        }
        manageRow.setOnClickListener(this);

        followDepartmentList = (XListView) followDepartmentPanel.findViewById(R.id.lv_follow_departments);
        followDepartmentList.setPullRefreshEnable(false);
        followDepartmentList.setPullLoadEnable(false);
        followDepartmentList.setOnItemClickListener(this);

        RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        panelLayoutParams.addRule(RelativeLayout.BELOW, R.id.title_rl);
        ((RelativeLayout) rootView).addView(followDepartmentPanel, panelLayoutParams);

        followDepartmentList.setAdapter(departmentAdapter);
    }

    private void markFollowHintRead() {
        View tag = titleLayout.findViewWithTag("new_tag");
        if (tag != null) {
            tag.setVisibility(View.GONE);
        }
        PreferenceHelper.getInstance().putBoolean("weibo_follow_department", true).commit();
    }


    private boolean shouldShowManageHint() {
        return !PreferenceHelper.getInstance().getBoolean("manager_follow_department", false);
    }

    private void loadDepartments() {

        MomentManager manager = (MomentManager) appRuntime.getManager(2);

        // show the cached departments first, then request fresh ones
        List<Department> list = manager.getFocusDepartments();
        departmentAdapter.setDepartments(list);
        departmentAdapter.notifyDataSetChanged();

        updateTitleForDepartment();

        manager.requestFocusDepartments();
    }

    /**
     * The title changes only when the selected id is in the adapter; otherwise the current title
     * stays.
     */
    private void updateTitleForDepartment() {
        if (departmentAdapter != null) {
            for (int i = 0; i < departmentAdapter.getCount(); i++) {
                Department department = (Department) departmentAdapter.getItem(i);
                if (selectedDepartmentId == department.id) {
                    if (selectedDepartmentId == 0) {
                        setTitle(R.string.text_community_microblog);
                    } else {
                        setTitle(department.name);
                    }
                    break;
                }
            }
        }
    }

    private void loadFirstPage() {
        isLoadingMore = false;
        MomentManager manager = (MomentManager) appRuntime.getManager(2);

        // Blog id 0 asks for the newest page.
        manager.requestMomentList(0, selectedDepartmentId);
    }

    private void loadMoreMoments(long blogId) {
        isLoadingMore = true;
        MomentManager manager = (MomentManager) appRuntime.getManager(2);

        manager.requestMomentList(blogId, selectedDepartmentId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MomentManager manager = (MomentManager) appRuntime.getManager(2);
        manager.requestUnreadNotices(false);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // Assumes the list is not empty; on an empty list get(size - 1) throws.
        int size = moments.size();
        long lastBlogId = moments.get(size - 1).getBlogId();
        loadMoreMoments(lastBlogId);
    }

    @Override
    public void onRefreshStart() {
        listView.stopRefreshing();
    }

    private void refreshMomentInList(MomentEn moment) {
        if (moment == null || isDestroyed()) {
            return;
        }

        int firstVisiblePos = listView.getFirstVisiblePosition();

        int count = moments.size();
        for (int i = 0; i < count; i++) {
            MomentEn m = moments.get(i);
            if (m.blog_id == moment.blog_id) {
                m.setCommentCount(moment.getCommentCount());
                m.setLikeCount(moment.getLikeCount());
                m.setIsLiked(moment.isIsLiked());

                // the list has a header view, hence the + 1
                View itemView = listView.getChildAt(i + 1 - firstVisiblePos);
                adapter.updateLikeView(itemView, i);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null && emptyStateObserver != null) {
            adapter.unregisterDataSetObserver(emptyStateObserver);
        }
        appRuntime.removeObserver(requestListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleTv || v == arrowIcon) {
            markFollowHintRead();

            if (followDepartmentPanel == null) {
                createFollowPanel();
            }
            // One tap on the title or arrow toggles the panel and also dismisses the NEW hint for
            // good.
            if (followDepartmentPanel.getVisibility() == View.VISIBLE) {
                hideFollowPanel();
            } else {
                showFollowPanel();
            }
        } else if (v == manageRow) {
            MyFocusedDepartmentActivity.start(this);
            hideFollowPanel();
            newFlagText.setVisibility(View.GONE);

            // Unlike the other preference writes, this one is not followed by commit.
            PreferenceHelper.getInstance().putBoolean("manager_follow_department", true);
        } else if (v == followDepartmentPanel || v == titleLayout) {
            hideFollowPanel();
        }
    }

    private void showFollowPanel() {
        if (followDepartmentPanel != null) {

            ViewGroup.LayoutParams layoutParams = followDepartmentList.getLayoutParams();
            // The list is resized on every show because the department count can change while the
            // panel is hidden.
            layoutParams.height = calcFollowPanelHeight();

            followDepartmentList.setLayoutParams(layoutParams);

            followDepartmentPanel.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.drawable.icon_follow_department_expanded);
        }
    }

    private void hideFollowPanel() {
        if (followDepartmentPanel != null) {
            followDepartmentPanel.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.icon_follow_department_hided);
        }
    }

    private int calcFollowPanelHeight() {
        int titleListHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int listItemCount = departmentAdapter.getCount();

        int totalHeight = listItemCount * titleListHeight;
        // For example, with 50dp rows: 6 departments want 300dp, but the list is capped at screen
        // height minus the title bar minus 85dp.
        int showableHeight = EnvironmentUtils.getScreenHeight() - titleLayout.getHeight() - (int) (titleListHeight * 1.7);

        // One extra pixel per item is added on top of the capped height, which for 6 departments
        // gives 5.
        int heightContent = Math.min(totalHeight, showableHeight) + listItemCount - 1;

        return heightContent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideFollowPanel();

        // position 1 is the entry for all departments
        if (position == 1) {
            titleTv.setText(R.string.text_community_microblog);
            selectedDepartmentId = 0;
        } else {
            Department department = (Department) departmentAdapter.getItem(position - 1);
            if (department != null) {
                titleTv.setText(department.name);
                selectedDepartmentId = department.id;
            }
        }

        // The choice is saved so the same filter is restored the next time the screen opens.
        PreferenceHelper.getInstance().putInt("current_show_focus_department", selectedDepartmentId).commit();
        loadFirstPage();
    }
}
