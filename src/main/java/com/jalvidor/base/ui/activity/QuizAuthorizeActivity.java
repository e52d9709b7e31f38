/*
 * Asks the user to authorize an external app and, once the server's list of external apps confirms
 * it, starts that app's named activity with two stored preference values. The package and activity
 * names come from intent extras read in onResolveIntent. Pressing authorize asks the user manager
 * to load external apps. The reply comes back through resultListener, which is registered on
 * appRuntime and removed in onDestroy. A failed or unmatched reply shows a dialog that closes the
 * screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.helper.AppForeground;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.entity.ExternalApp;

import java.util.List;

public class QuizAuthorizeActivity extends BaseActivity implements View.OnClickListener {
	
	private Button authorizeBtn = null;
	private Button cancelBtn = null;
	
	private boolean fromLogin = false;
	
	private String packageName = "";
	private String startActivityName = "";
	
	/**
	 * Marks the launch as from login, so onResolveIntent leaves both names empty and an authorize
	 * tap always ends in the closing dialog.
	 */
	public static void start (Context context) {
		Intent intent = new Intent (context, QuizAuthorizeActivity.class);
		intent.putExtra("from_login", true);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login screen is started without returning, so this screen still sets its layout and
		// registers the listener underneath it.
		if (!ElnRuntime.isOnline()) {
			LoginActivity.start(this, false, true);
		}
		setContentView(R.layout.activity_quiz_authorize);
		initViews();
		appRuntime.addObserver(resultListener);
	}
	
	@Override
	protected  void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		appRuntime.addObserver(resultListener);
		authorizeBtn.setEnabled(true);
	}
	
	@Override
	protected boolean isFixTransparentStatusBar() {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Closes the screen when AppForeground reports the app is no longer in the foreground.
		if (!AppForeground.isForeground()) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(resultListener);
	}
	
	private void initViews () {
		authorizeBtn = (Button) findViewById(R.id.btn_authorize);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		authorizeBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		fromLogin = intent.getBooleanExtra("from_login", false);
		if (!fromLogin) {
			packageName = intent.getStringExtra("packageName");
			startActivityName = intent.getStringExtra("startActivity");
		}
	}

	@Override
	public void onClick(final View v) {
		if (v == authorizeBtn) {
			// Stays disabled until the reply arrives, so a second tap cannot send another request;
			// the failure branch re-enables it.
			authorizeBtn.setEnabled(false);
			((UserBusinessManager) appRuntime.getManager(1)).loadExternalApps ();
		} else if (v == cancelBtn) {
			finish ();
		}
	}

	private ActivityInfoListener resultListener = new ActivityInfoListener() {
		@Override
		public void respGetExternalApps (boolean bool, List<ExternalApp> list) {
			// Every check must hold: a successful non-empty reply, both names present, and a
			// listed app matching packageName; anything else shows the dialog.
			if (bool && list != null && list.size() > 0 && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(startActivityName)
					&& isListedApp(list)) {
				ComponentName comp = new ComponentName(packageName, startActivityName);
				Intent intent = new Intent();
				String ticket = PreferenceHelper.getInstance().getCommonString("ticket");
				String tenantCode = PreferenceHelper.getInstance().getCommonString("tenantCode");
				intent.putExtra("ticket", ticket);
				intent.putExtra("tenant", tenantCode);
				intent.setComponent(comp);
				startActivity(intent);
				finish();
			} else {
				ConfirmDialog.showAlert(context, null, QuizAuthorizeActivity.this.getString(R.string.daren_close), getString(R.string.confirm), new ConfirmDialog.DialogClickListener() {

					@Override
					public void onClick(ConfirmDialog dialog, View view) {
						finish();
					}
				});
				authorizeBtn.setEnabled(true);
			}
		}
	};

	/**
	 * The caller is an allowed app only when its package is the one that opens that app's address,
	 * the way HomeDiscoverFragment opens it.
	 */
	private boolean isListedApp(List<ExternalApp> list) {
		for (ExternalApp app : list) {
			Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(app.open_url + "://authorization"));
			for (ResolveInfo info : getPackageManager().queryIntentActivities(open, PackageManager.MATCH_DEFAULT_ONLY)) {
				if (packageName.equals(info.activityInfo.packageName)) {
					return true;
				}
			}
		}
		return false;
	}
}
