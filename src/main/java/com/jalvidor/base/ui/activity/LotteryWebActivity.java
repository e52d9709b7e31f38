/*
 * Hosts the lottery web page, with a title-bar dropdown for choosing among lottery activities.
 * onCreate registers dataListener and asks a manager for the user's activities. When the list
 * arrives, the listener fills activities and titles, builds the dropdown and pushes the selected
 * activity id to the page. The list callback and onPageFinishedEvent both call loadActivityPage,
 * so the page gets the id whichever of them happens last. selectedIndex is shared by the dropdown,
 * the description button and the JavaScript bridge methods, which open the history, prize and
 * confirm screens for the chosen activity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CheckOption;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ActivitySchedule;
import com.jalvidor.base.view.LimitedHeightListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryWebActivity extends BaseWebViewActivity {

	/**
	 * Set and cleared by the page through lock and unlock. It is volatile because JavaScript
	 * bridge calls run on a WebView thread, not the UI thread that handles back presses.
	 */
	volatile boolean locked = false;
	private EmptyEmbeddedContainer emptyContainer;

	private final String lotteryUrl = "file:///android_asset/html/module/welfare/lottery/index.html";

	/**
	 * activities and titles stay index-aligned: titles.get(i) names activities.get(i), and
	 * selectedIndex indexes both lists.
	 */
	private List<ActivitySchedule> activities = new ArrayList<ActivitySchedule>();
	private List<CheckOption> titles = new ArrayList<CheckOption>();
	private PopupWindow titlePopup;
	/**
	 * Starts at 0, the first activity, which is also the row checked when the list arrives.
	 */
	private int selectedIndex;

	public static void launch(Context context) {
		Intent i = new Intent(context, LotteryWebActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title bar and layout are set before super.onCreate, and the findViewById call
		// below relies on that layout holding the eec view.
		setCustomTitleBar(R.layout.lottery_title_layout);
		setCustomLayout(R.layout.lottery_webview_layout);
		super.onCreate(savedInstanceState);
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.eec);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
		// The listener is registered before the load request so the response can reach it;
		// onDestroy removes it again.
		appRuntime.addObserver(dataListener);
		String user_id = UserInfo2.getInstance(this).user_id;
		((UserBusinessManager) appRuntime.getManager(1)).loadLotteryActivities(user_id);
	}

	private ActivityInfoListener dataListener = new ActivityInfoListener() {
		@Override
		public void respGetActivityList(boolean success, List<ActivitySchedule> list) {
			// A null or empty list shows the no-data state with a fixed title. In that case the
			// lists, the dropdown and the page are left untouched.
			if (list == null || list.size() == 0) {
				setTitle("抽奖中心");
				setTitlebarDrawable(2, 0, 0);
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
				emptyContainer.setVisibility(View.VISIBLE);
				return;
			}
			// Clearing before adding makes a repeated response replace the lists rather than
			// append to them.
			activities.clear();
			titles.clear();
			activities.addAll(list);
			final List<ActivitySchedule> schedules = list;
			setTitle(list.get(0).activity_name);
			for (int i = 0; i < list.size(); i++) {
				// Only the first title starts checked, matching the initial selectedIndex of 0.
				titles.add(new CheckOption(list.get(i).activity_name, i == 0));
			}
			showTitlePopup(schedules);
			// The page may have finished loading before the list came.
			loadActivityPage();
		}
	};

	/**
	 * Builds a new popup and rewires the title and right-button clicks each time a list arrives.
	 * The right button reads the schedules list captured here at the current selectedIndex.
	 */
	private void showTitlePopup(final List<ActivitySchedule> schedules) {
		final LimitedHeightListView listView = (LimitedHeightListView) LayoutInflater.from(this)
				.inflate(R.layout.lv_lottery_title, null, false);
		listView.setAdapter(new LotteryTitleAdapter(titles));
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// On a 1920-pixel-tall screen, for example, the list gets a max height of 960 pixels.
		listView.setMaxHeight(outMetrics.heightPixels / 2); // 限制弹层高度

		titlePopup = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); // 宽度铺满
		titlePopup.setContentView(listView);

		findViewById(R.id.iv_open).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_title).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title area toggles the popup: it is shown at the top, or dismissed
				// if it is already showing.
				if (!titlePopup.isShowing()) {
					titlePopup.showAtLocation(listView, Gravity.TOP, 0, 219);
				} else {
					titlePopup.dismiss();
				}
			}
		});

		findViewById(R.id.title_right_rl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LotteryDescriptionActivity.launch(LotteryWebActivity.this,
						schedules.get(selectedIndex).activity_info, schedules.get(selectedIndex).begin_date,
						schedules.get(selectedIndex).end_date);
			}
		});
	}

	private class LotteryTitleAdapter extends BaseListAdapter<CheckOption> {

		LotteryTitleAdapter(List<CheckOption> data) {
			super(data);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.rl_lottery_title;
		}

		@Override
		protected void bindView(ViewHolder holder, CheckOption o, final int position) {
			holder.getTextView(R.id.tv_activity_name).setText(o.title);
			holder.getImageView(R.id.iv_check).setVisibility(o.check ? View.VISIBLE : View.GONE);
			holder.getConvertView().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picking a row updates selectedIndex and checks only that row. It then
					// renames the title, redraws the list, closes the popup and sends the new
					// activity id to the page.
					selectedIndex = position;
					for (int i = 0; i < getCount(); i++) {
						titles.get(i).check = (i == position);
					}
					setTitle(titles.get(position).title);
					notifyDataSetChanged();
					titlePopup.dismiss();
					loadActivityPage();
				}
			});
		}
	}

	/**
	 * Sends the id of the activity at selectedIndex to the page as a quoted JSON string, e.g.
	 * initPage('{"activity_id":5}'). It is called from the list callback, the dropdown and
	 * onPageFinishedEvent.
	 */
	private void loadActivityPage() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("activity_id", activities.get(selectedIndex).activity_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadUrl("javascript:initPage('" + jsonObject.toString() + "')");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the runtime from calling back into a destroyed screen.
		appRuntime.removeObserver(dataListener);
	}

	@Override
	public void onPageFinishedEvent(WebView view, String url) {
		loadActivityPage();
	}

	@Override
	public void initUrl() {
		super.initUrl();
		this.url = lotteryUrl;
	}

	@Override
	public void onBackPressed() {
		// while the page is locked, back leaves the screen instead of walking the web history
		if (!locked) {
			// While unlocked, back steps through the web view's history first and leaves the
			// screen only when there is none.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@JavascriptInterface
	public void lock() {
		locked = true;
	}

	@JavascriptInterface
	public void unlock() {
		locked = false;
	}

	@JavascriptInterface
	public void changeTitle(String title) {
	}

	/**
	 * Each bridge method here opens another screen with the id of the activity at selectedIndex.
	 */
	@JavascriptInterface
	public void gotoHistory() {
		LotteryHistoryWebActivity.launch(this, activities.get(selectedIndex).activity_id);
	}

	@JavascriptInterface
	public void gotoPrize() {
		LotteryPrizeWebActivity.launch(this, activities.get(selectedIndex).activity_id);
	}

	@JavascriptInterface
	public void gotoPrizeConfirm(String phone) {
		// Forwards the phone number from the page together with the current activity id.
		InfoConfirmActivity.start(this, activities.get(selectedIndex).activity_id, phone);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2000 is consumed with no action; every other code goes to the base class.
		switch (requestCode) {
		case 2000:
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
