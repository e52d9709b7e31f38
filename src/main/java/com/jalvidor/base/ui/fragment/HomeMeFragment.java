/*
 * Builds the personal tab: a header card with the user's name, level, gold, credit progress and
 * avatar, a column of entries that each open another screen, and a night-mode switch. User data
 * arrives through updateUserInfo and the task count through updateTaskBadge; both only rebind
 * views already found in onCreateView. onActivityCreated registers the module observer and fetches
 * the user manager. onResume then asks for user data, external modules and the unfinished task
 * count, and onDestroy removes the observer. The top bar starts fully transparent and fades in as
 * the scroll view moves past the header.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.scrollview.NotifyingScrollView;
import com.jalvidor.base.ui.activity.AllInspectionRecordActivity;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.base.ui.activity.FeedbackActivity;
import com.jalvidor.base.ui.activity.InfoCollectActivity;
import com.jalvidor.base.ui.activity.LearnFinishActivity;
import com.jalvidor.base.ui.activity.LiveHistoryActivity;
import com.jalvidor.base.ui.activity.MyCollectionActivity;
import com.jalvidor.base.ui.activity.MyCommunityActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.MyExaminationActivity;
import com.jalvidor.base.ui.activity.MyReportWebActivity;
import com.jalvidor.base.ui.activity.MyTaskActivity;
import com.jalvidor.base.ui.activity.MyTeachingActivity;
import com.jalvidor.base.ui.activity.PersonInfoActivity;
import com.jalvidor.base.ui.activity.RewardDetailActivity;
import com.jalvidor.base.ui.activity.SettingActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.base.ui.entity.Module;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeMeFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox nightCheckBox;
	private TextView nameView,levelNameView,goldView,creditView,levelView,taskBadgeView;
	private SimpleDraweeView avatarView;
	private ImageView standardView;
	private View headerView,liveInspectionView;
	private UserInfo2 userInfo;
	private UserBusinessManager userManager;

	/**
	 * Looks for the first module named "liveinspection" and shows or hides the inspection-records
	 * entry by its enable flag. A failed result, or a list without that module, leaves the entry
	 * as it is.
	 */
	private ActivityInfoListener moduleListener = new ActivityInfoListener() {
		@Override
		public void onModulesResult(boolean success, ResultHolder<List<Module>> holder) {
			List<Module> modules = holder.data;
			if (success) {
				for (Module module : modules) {
					if ("liveinspection".equals(module.module)) {
						if(liveInspectionView != null){
							liveInspectionView.setVisibility(module.enable?View.VISIBLE:View.GONE);
						}
						break;
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home_my, container, false);

		rootView.findViewById(R.id.right_btn).setOnClickListener(this);
		rootView.findViewById(R.id.my_task).setOnClickListener(this);
		rootView.findViewById(R.id.my_exam).setOnClickListener(this);
		rootView.findViewById(R.id.learnt_course).setOnClickListener(this);
		rootView.findViewById(R.id.live_history).setOnClickListener(this);
		rootView.findViewById(R.id.my_report).setOnClickListener(this);
		rootView.findViewById(R.id.my_download).setOnClickListener(this);
		rootView.findViewById(R.id.my_favorites).setOnClickListener(this);
		rootView.findViewById(R.id.daily_task).setOnClickListener(this);
		rootView.findViewById(R.id.checkin_records).setOnClickListener(this);
		rootView.findViewById(R.id.inspection_records).setOnClickListener(this);
		rootView.findViewById(R.id.suggestion_box).setOnClickListener(this);
		rootView.findViewById(R.id.my_teaching).setOnClickListener(this);
		rootView.findViewById(R.id.info_collect).setOnClickListener(this);	// 信息采集

		rootView.findViewById(R.id.tv_community).setOnClickListener(this);	// 我的社区

		// Same view as the inspection_records click target above, kept so the module observer can
		// toggle it.
		liveInspectionView = rootView.findViewById(R.id.inspection_records);

		// Reset to false every time this view is created.
		PreferenceHelper.getInstance().putBoolean("isAutoDownload",false);

		nightCheckBox = (CheckBox) rootView.findViewById(R.id.check_night);
		nightCheckBox.setChecked(BaseActivity.isNight());
		nightCheckBox.setOnCheckedChangeListener(this);

		View topBar = rootView.findViewById(R.id.title_rl);
		TextView tvTitle = (TextView) topBar.findViewById(R.id.title);
		tvTitle.setText(getString(R.string.home_my));
		topBar.findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
		topBar.setOnClickListener(this);
		ImageView ivSet = (ImageView) topBar.findViewById(R.id.right_btn);
		ivSet.setImageResource(R.drawable.icon_my_setting_white);
		// Bar background and title begin invisible; the scroll view raises their alpha as the
		// header scrolls away.
		topBar.getBackground().setAlpha(0);
		tvTitle.setAlpha(0);

		TextView tvDebugTool = (TextView) rootView
				.findViewById(R.id.debug_tool);
		tvDebugTool.setText("调试工具");
		// When the debug tool is off, the two children just before the parent's last child are
		// removed. Removing the higher index first keeps the lower index pointing at the same
		// view: with 10 children, lastIndex is 9, and the views at 8 and then 7 go.
		if (DebugToolActivity.isDebugToolEnabled()) {
			tvDebugTool.setOnClickListener(this);
		} else {
			LinearLayout parentLayout = (LinearLayout) tvDebugTool.getParent();
			int lastIndex = parentLayout.getChildCount() - 1;
			parentLayout.removeViewAt(lastIndex - 1);
			parentLayout.removeViewAt(lastIndex - 2);
		}

		taskBadgeView = (TextView)rootView.findViewById(R.id.my_task_right_up_corner);
		taskBadgeView.setVisibility(View.GONE);

		headerView = rootView.findViewById(R.id.layout_header);

		View view = rootView.findViewById(R.id.head_shadow);
		// The header shadow shows only in night mode.
		if (BaseActivity.isNight()) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		// The teaching entry and its companion view both follow the user's teaching flag.
		if (UserInfo2.getInstance(getActivity()).is_open_teaching()) {
			rootView.findViewById(R.id.view_my_teaching).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.my_teaching).setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.view_my_teaching).setVisibility(View.GONE);
			rootView.findViewById(R.id.my_teaching).setVisibility(View.GONE);
		}

		userInfo = UserInfo2.getInstance(mActivity);

		// Header children are looked up only when the header exists; bindUserViews returns early
		// on a null header, so it does not touch them otherwise.
		if(headerView != null){
			nameView = (TextView)headerView.findViewById(R.id.tv_name);
			levelNameView = (TextView)headerView.findViewById(R.id.tv_level_name);
			levelView = (TextView)headerView.findViewById(R.id.tv_level);
			standardView = (ImageView)headerView.findViewById(R.id.iv_standard);
			avatarView = (SimpleDraweeView)headerView.findViewById(R.id.civ_user);
			goldView = (TextView)headerView.findViewById(R.id.tv_gold);
			creditView = (TextView)headerView.findViewById(R.id.tv_credit);
		}
		bindUserViews();

		final NotifyingScrollView scrollView = (NotifyingScrollView) rootView
				.findViewById(R.id.scroll_view);
		scrollView.setNotifyingByView(headerView);
		scrollView.setHeaderView(tvTitle);
		scrollView.setHeaderBackground(topBar.getBackground());
		scrollView
				.setOnAlphaChangeListener(new NotifyingScrollView.OnAlphaChangeListener() {
					
					// Only the two ends switch the icon: white at alpha 0 and dark at alpha 1.
					// Values in between keep the current icon.
					@Override
					public void onAlphaChanged(float alpha) {
						//按标题栏透明度切换设置图标
						if (alpha == 0) {
							ivSet.setImageResource(R.drawable.icon_my_setting_white);
						} else if (alpha == 1) {
							ivSet.setImageResource(R.drawable.icon_my_setting);
						}
					}
				});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		appRuntime.addObserver(moduleListener);
		// Fetched here rather than in onCreateView; refreshData and onHiddenChanged depend on it,
		// and onResume runs after this callback in the fragment lifecycle.
		userManager = (UserBusinessManager) appRuntime.getManager(1);
	}

	/**
	 * Pads the top bar below the status bar and gives it a fresh titlebar background at alpha 0.
	 * The new drawable replaces the one passed to the scroll view in onCreateView, so it is handed
	 * over again; otherwise the fade would act on the old drawable.
	 */
	@Override protected void fixTransparentStatusBar(View rootView) {
		View topBar = rootView.findViewById(R.id.title_rl);
		topBar.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
		topBar.setBackgroundResource(R.color.titlebar_bg);
		topBar.getBackground().setAlpha(0);
		NotifyingScrollView scrollView = (NotifyingScrollView) rootView
				.findViewById(R.id.scroll_view);
		scrollView.setHeaderBackground(topBar.getBackground());
	}

	/**
	 * 等级学分更新
	 * @param success
	 * @param info
     */
	public void updateUserInfo(boolean success, UserInfo2 info) {
		// Runs only while attached. A null info keeps the previous user but still rebinds the
		// views.
		if (success && isAdded() && !isDetached()) {
			if (info != null) {
				userInfo = info;
			}
			bindUserViews();
		}
	}

	private void refreshData() {
		userManager.loadUserBaseData();
		userManager.loadExternalModules();
	}

	/**
	 * 我的任务部分
	 * @param success
	 * @param unfinishNumber
     */
	public void updateTaskBadge(boolean success, int unfinishNumber) {
		// The success flag is not checked, so the count alone decides: 5 shows "5", 150 shows
		// "99+", and zero or negative hides the badge.
		if(taskBadgeView == null){
			return;
		}

		if (unfinishNumber > 0) {
			String displayStr = unfinishNumber < 100 ? String.valueOf(unfinishNumber) : "99+";
			taskBadgeView.setText(displayStr);
			taskBadgeView.setVisibility(View.VISIBLE);
		} else {
			taskBadgeView.setVisibility(View.GONE);
		}
	}

	private void refreshLiveStatus() {
		// Asks the manager at index 3 for the unfinished task count; the request returns at once.
		ApiDataManager apiDataManager = (ApiDataManager) appRuntime.getManager(3);
		apiDataManager.getUnFinishedTaskCount();
	}

	/**
	 * Credit is shown without ".0" when whole: credit 12.0 with max 30.0 shows "12/30", and credit
	 * 12.5 with max 30.0 shows "12.5/30". A max of zero or less shows only the credit and hides
	 * the standard icon, though the icon image is still chosen from credit_status. Click listeners
	 * are set again on each bind.
	 */
	private void bindUserViews(){
		if(headerView == null || userInfo == null){
			return;
		}
		levelView.setText("LV" + userInfo.level);

		String credit;
		double iCredit = userInfo.credit;
		int iCreditInt = (int)iCredit;
		if(iCredit>iCreditInt){
			credit = String.valueOf(iCredit);
		}else{
			credit = String.valueOf(iCreditInt);
		}

		double iMaxCredit = userInfo.max_credit;
		int iMaxCreditInt = (int)iMaxCredit;
		if(iMaxCredit>0){
			if(iMaxCredit>iMaxCreditInt){
				creditView.setText(credit + "/" + iMaxCredit);
			}else{
				creditView.setText(credit + "/" +  iMaxCreditInt);
			}
		}else{
			creditView.setText(credit);
		}

		if (iMaxCredit > 0) {
			standardView.setVisibility(View.VISIBLE);
		} else {
			standardView.setVisibility(View.GONE);
		}
		if (userInfo.credit_status) {
			standardView.setImageResource(R.drawable.ic_credit_standard);
		} else {
			standardView.setImageResource(R.drawable.ic_credit_unstandard);
		}
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RewardDetailActivity.start(mActivity,0);
			}
		});

		nameView.setText(userInfo.person_name);
		levelNameView.setText(userInfo.getLevelName());

		goldView.setText(String.valueOf(userInfo.getGoldCoin()));

		avatarView.setImageURI(Uri.parse(ImageUrlUtil.getFullUrl(userInfo.header_url)));
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PersonInfoActivity.start(mActivity, userInfo.user_id);
			}
		});
	
	}
	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.my_task: {
				openActivity(MyTaskActivity.class);
				break;
			}
			case R.id.my_exam: {
				openActivity(MyExaminationActivity.class);
				break;
			}
			case R.id.learnt_course: {
				openActivity(LearnFinishActivity.class);
				break;
			}
			case R.id.live_history: {
				LiveHistoryActivity.start(mActivity);
				break;
			}
			case R.id.my_report: {
				openActivity(MyReportWebActivity.class);
				break;
			}
			case R.id.my_download: {
				openActivity(MyDownloadActivity.class);
				break;
			}
			case R.id.my_favorites: {
				openActivity(MyCollectionActivity.class);
				break;
			}
			case R.id.daily_task: {
				DailyTaskActivity.start(getActivity());
				break;
			}
			case R.id.right_btn: //设置按钮
				SettingActivity.start(mActivity);
				break;
			case R.id.checkin_records: {
				openActivity(SignInActivity.class);
				break;
			}
			case R.id.debug_tool: {
				openActivity(DebugToolActivity.class);
				break;
			}
			case R.id.inspection_records: {
				openActivity(AllInspectionRecordActivity.class);
				break;
			}
			case R.id.suggestion_box: {
				openActivity(FeedbackActivity.class);
				break;
			}
			case R.id.tv_community: {	// 我的社区
				MyCommunityActivity.launch(mActivity);
				break;
			}
			case R.id.info_collect: {	// 信息采集
				openActivity(InfoCollectActivity.class);
				break;
			}
			case R.id.my_teaching: // 我执教的
				MyTeachingActivity.start(mActivity);
				break;
		}
	}
	// 打开活动
	private void openActivity(Class<?> mClass) {
		startActivity(new Intent(getActivity(), mClass));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests are skipped when the fragment has no activity.
		if (mActivity != null) {
			refreshData();
			refreshLiveStatus();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads only the external modules when the tab is shown again, which lets the module
		// observer update the inspection entry.
		if (hidden == false) {
			userManager.loadExternalModules();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		appRuntime.removeObserver(moduleListener);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the night checkbox is handled; its new state goes to the activity's night switch.
		if (buttonView == nightCheckBox) {
			mActivity.change2night(isChecked);
		}
	}

	@Override protected boolean isFixTransparentStatusBar() {
		return true;
	}

}
