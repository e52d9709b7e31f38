/*
 * Shows one magazine volume either as web (H5) content or as images, chosen by whether the type
 * extra equals "h5". start packs the title, ids, type and url into the intent, and onResolveIntent
 * or onRestoreData read them back. onSaveData writes them again together with the loaded volume.
 * loadMagazine requests the volume only while magazine is null. detailListener stores the result
 * and puts an H5 or image fragment into R.id.magazinecontent, and those fragments reach back
 * through the delegate methods for data, the url, taps and favourite toggles. Favourite requests
 * are sent one at a time, guarded by favorPending, and each response updates the model and the
 * icon in the active fragment.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.fragment.MagazineReadFragment.ReadDelegate;
import com.jalvidor.base.ui.fragment.MagazineReadH5Fragment;
import com.jalvidor.base.ui.fragment.MagazineReadH5Fragment.H5Delegate;
import com.jalvidor.base.ui.fragment.MagazineReadImageFragment;
import com.jalvidor.base.ui.fragment.MagazineReadImageFragment.ImageDelegate;

/**
 * 杂志阅读界面
 */
public class MagazineReadActivity extends TitlebarActivity implements ReadDelegate, H5Delegate, ImageDelegate {
	MagazineReadImageFragment imageFragment;
	MagazineReadH5Fragment h5Fragment;
	EmptyEmbeddedContainer emptyContainer;
	String title;
	long subItemId;
	long magazineId;
	String type;
	String url;
	View titleBar;
	boolean isH5;
	/**
	 * Null means the volume is not loaded yet. loadMagazine relies on this to decide whether to
	 * send a request.
	 */
	public MagazineReadEn magazine;
	/**
	 * True from sending a favourite add or cancel until its response arrives. While it is set,
	 * further toggles are ignored.
	 */
	boolean favorPending = false;
	private QuickAction quickAction = null;

	private ApiResponseDispatcher detailListener = new ApiResponseDispatcher() {
		@Override
		public void respGetMagazineDetail(boolean isSuc,
				long magazineId, long vol_id, MagazineReadEn item) {
			// A failed call and a successful call with no item are both treated as retryable.
			if (!isSuc || item == null) {
				emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
				return;
			}

			emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
			magazine = item;
			// In H5 mode the content check uses the url from the intent, not anything in the
			// response item.
			if (isH5) {
				if (TextUtils.isEmpty(url)) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					return;
				}
				h5Fragment = new MagazineReadH5Fragment();
				// replace swaps out whatever fragment the container already holds, including one
				// restored by the fragment manager.
				getSupportFragmentManager().beginTransaction().replace(R.id.magazinecontent, h5Fragment).commit();
			} else {
				if (magazine.getImgs() == null || magazine.getImgs().size() == 0) {
					emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
					return;
				}
				imageFragment = new MagazineReadImageFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.magazinecontent, imageFragment).commit();

			}
		}
		
		@Override
		public void respGetMagazineFavorAdd(boolean isSuc, long volId){

			// Cleared before the success check, so a failed request does not block later taps.
			favorPending = false;
			if (isSuc) {
				// Only the fragment matching isH5 was created, so the other reference is not used
				// here.
				magazine.setIsFavor(1);
				if (isH5) {
					h5Fragment.setFavorImage(true);
				}
				else{
					imageFragment.setFavorImage(true);
				}
			}
		}
		@Override
		public void respGetMagazineFavorCancel(boolean isSuc, long volId){
			favorPending = false;

			if (isSuc) {
				magazine.setIsFavor(0);
				if (isH5) {
					h5Fragment.setFavorImage(false);
				}
				else{
					imageFragment.setFavorImage(false);
				}
			}
		}
		
	};

	/**
	 * Note the parameter order: magazineId comes before subItemId, while the extras are written in
	 * the other order. Each is stored under its own key.
	 */
	public static void start(Context context, String title, long magazineId,
			long subItemId, String type, String url) {
		Intent intent = new Intent();
		intent.setClass(context, MagazineReadActivity.class);
		intent.putExtra("EXTRA_TITLE", title);
		intent.putExtra("EXTRA_MAGAZINE_SUBITEM", subItemId);
		intent.putExtra("EXTRA_MAGAZINE_ID", magazineId);
		intent.putExtra("EXTRA_TYPE", type);
		intent.putExtra("EXTRA_URL", url);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.magazine_read_act);
		appRuntime.addObserver(detailListener);
		initViews();
		// A restored activity gets its reader fragment back from the fragment manager.
		if (getSupportFragmentManager().findFragmentById(R.id.magazinecontent) instanceof MagazineReadH5Fragment) {
			h5Fragment = (MagazineReadH5Fragment) getSupportFragmentManager().findFragmentById(R.id.magazinecontent);
		} else if (getSupportFragmentManager().findFragmentById(R.id.magazinecontent) instanceof MagazineReadImageFragment) {
			imageFragment = (MagazineReadImageFragment) getSupportFragmentManager().findFragmentById(R.id.magazinecontent);
		}
		// With a restored volume this sends no request and leaves the current content in place.
		loadMagazine();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(detailListener);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		title = getIntent().getStringExtra("EXTRA_TITLE");
		// Both ids default to -1 when the extra is missing.
		magazineId = getIntent().getLongExtra("EXTRA_MAGAZINE_ID", -1);
		subItemId = getIntent().getLongExtra("EXTRA_MAGAZINE_SUBITEM", -1);
		type = getIntent().getStringExtra("EXTRA_TYPE");
		url = getIntent().getStringExtra("EXTRA_URL");
		// isH5 decides both the title-bar menu in initViews and which reader fragment is created.
		isH5 = type.equals("h5");
	}

	@Override
	protected void onSaveData(Bundle bundle) {
		bundle.putString("EXTRA_TITLE", title);
		bundle.putLong("EXTRA_MAGAZINE_ID", magazineId);
		bundle.putLong("EXTRA_MAGAZINE_SUBITEM", subItemId);
		bundle.putString("EXTRA_TYPE", type);
		bundle.putString("EXTRA_URL", url);
		// The loaded volume is saved, so after a restore loadMagazine returns it without a new
		// request.
		bundle.putParcelable("DATA_READEN", magazine);
	}

	@Override
	protected void onRestoreData(Bundle bundle) {
		title = bundle.getString("EXTRA_TITLE");
		magazineId = bundle.getLong("EXTRA_MAGAZINE_ID");
		subItemId = bundle.getLong("EXTRA_MAGAZINE_SUBITEM");
		type = bundle.getString("EXTRA_TYPE");
		url = bundle.getString("EXTRA_URL");
		isH5 = type.equals("h5");
		// Restores the volume saved in onSaveData, so loadMagazine later finds it non-null.
		magazine = bundle.getParcelable("DATA_READEN");
	}

	@SuppressWarnings("deprecation")
	protected void initViews() {
		final ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
		setTitle(title);
		// Only H5 mode gets the "more" drawable and its menu on title-bar item 2.
		if (isH5) {
			setTitlebarShowTextOrDrawable(2, 2);
			setTitlebarDrawable(2, R.drawable.magazine_more, 0);
			setTitlebarClickListener(2, new TitlebarClickListener() {
				
				@Override
				public boolean onTitlebarClick(View arg0) {
					showMoreMenu(rightButton);
					return true;
				}
			});
		}
		emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
			
			@Override
			public void onRetry() {
				loadMagazine();
			}
		});

		titleBar = findViewById(R.id.title_rl);
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
	}

	@SuppressWarnings("deprecation")
	private void showMoreMenu(View view) {
		quickAction = new QuickAction(this, view);
		quickAction.setAnimStyle(QuickAction.ANIM_REFLECT);
		quickAction.setWidth(getResources().getDimensionPixelOffset(R.dimen.history_qa_more));
		int margin = getResources().getDimensionPixelOffset(R.dimen.history_pop_margin);
		quickAction.setMargin(margin);
		ActionItem item = new ActionItem();
		item.setTitle(getString(R.string.openByBrowser));
		item.setTextColor(getResources().getColor(R.color.magazine_browser_selector));
		item.setIcon(getResources().getDrawable(R.drawable.magazine_browser_more));
		item.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quickAction.dismiss();
				// The browser is launched with ACTION_VIEW only when a url is present. The menu is
				// dismissed either way.
				if (!TextUtils.isEmpty(url)) {
					Intent intent= new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
				}
			}
		});
		quickAction.addActionItem(item);
		quickAction.show();
	}

	/**
	 * Returns the cached volume straight away. When it is null, this sends a detail request and
	 * returns null, and the result lands later in detailListener. Each call made while loading
	 * sends another request.
	 */
	MagazineReadEn loadMagazine() {
		if (magazine == null) {
			ApiDataManager dataManager = (ApiDataManager) appRuntime
					.getManager(3);
			dataManager.getMagazineVolumeDetail(magazineId, subItemId);
		}
		return magazine;
	}

	/**
	 * show is the current favourite flag from onDingClick. For example, getIsFavor() == 0 gives
	 * false and sends addMagazineFavor(subItemId), while 1 gives true and sends
	 * cancelMagazineFavor. favorPending is set before either request goes out.
	 */
	void setProgressVisible(boolean show) {
		if (favorPending) {
			return;
		}

		favorPending = true;
		if(!show){

			ApiDataManager dataManager = (ApiDataManager) appRuntime
					.getManager(3);
			dataManager.addMagazineFavor(subItemId);
		}else{
			ApiDataManager dataManager = (ApiDataManager) appRuntime
					.getManager(3);
			dataManager.cancelMagazineFavor(subItemId);
		}
	}

	@Override
	public void onPhotoTap() {
		// Passes the title bar's current visibility to the image fragment. The controls are
		// updated only outside H5 mode.
		boolean isTitleBarVisiable = (titleBar.getVisibility() == View.VISIBLE);
		imageFragment.setViewVisible(this, titleBar, isTitleBarVisiable, true);
		if (!isH5) {
			imageFragment.setControlsVisible(isTitleBarVisiable, true);
		}
	}
	
	@Override
	public long getMagazineId() {
		// Returns the volume id (subItemId), which is also the id used for favourite requests, not
		// magazineId.
		return subItemId;
	}

	@Override
	public MagazineReadEn getMagazine() {
		// A fragment asking before data arrives triggers a request and gets null.
		return loadMagazine();
	}

	@Override
	public void onDingClick() {
		setProgressVisible(magazine.getIsFavor() == 1);
	}

	@Override
	public String getLocalUrl() {
		return url;
	}

	@Override
	public void onPageFinished() {
		// The H5 fragment's page-load callback returns the container to its normal state.
		emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
	}

}
