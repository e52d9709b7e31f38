/*
 * Hosts three login screens as fragments swapped into R.id.login_content and routes runtime
 * callbacks to whichever one is current. loginType and currentFragment track the active screen,
 * and loginType survives recreation through onSaveData and onRestoreData. Three observers are
 * registered in onCreate and removed in onDestroy: login results, user-info and version results,
 * and tenant config. After a successful login the user is sent on to authorization, a password
 * change, or user-info loading. Loading then leads to phone binding or HomeActivity.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.JPushHelper;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.LoginInfo;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.moment.AccountObserver;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.entity.ErrorInfo;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.LoginByAccountFragment;
import com.jalvidor.base.ui.fragment.LoginByBindPhoneCodeFragment;
import com.jalvidor.base.ui.fragment.LoginByBindPhonePwdFragment;
import com.jalvidor.base.ui.versionupdate.VersionEn;
import com.jalvidor.base.ui.versionupdate.VersionUpdateDialogFg;
import com.jalvidor.lib.util.StatusbarColorUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends TitlebarActivity implements
		VersionUpdateDialogFg.VersionUpdateListener {

	private Context context = null;

    private boolean checkFlag = false; //是否进行版本检查等准备
	/**
	 * Set from the intent or saved state. When true, back exits the whole app and a successful
	 * login goes to QuizAuthorizeActivity instead of loading user info.
	 */
	private boolean fromAuthorize = false;
	private LoginType loginType = null;

	private final String loginTypeKey = "LoginType";
	
	private BaseFragment currentFragment = null;
	private LoginByAccountFragment accountFragment = null;
	private LoginByBindPhoneCodeFragment phoneCodeFragment = null;
	private LoginByBindPhonePwdFragment phonePwdFragment = null;
	
	private View statusView;
	
	/**
	 * Each value picks one fragment in switchLoginType.
	 */
	public enum LoginType {
		LOGIN, LoginByPhoneCode, LoginByPhonePwd
	}
	
	@Override
	public void onBackPressed() {
		// Back is handled in order: authorization flow exits everything, then the current fragment
		// may consume it, then the phone screens fall back to account login, and only the account
		// screen closes the activity.
		if (fromAuthorize) {
			finishAll();
			return;
		}

		if (null != currentFragment) {
			if (currentFragment.onBackPressed()) {
				return;
			}
		}

		if (this.loginType == LoginType.LOGIN) {
			appRuntime.clearCurrentActivity();
			super.onBackPressed();
		} else {
			switchLoginType(LoginType.LOGIN);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_act);

		setTitlebarVisibility(View.VISIBLE, View.GONE);
		this.initContext();

		// Only on a fresh start. On recreation, initContext re-applies any loginType already set
		// by then, such as one restored by onRestoreData.
		if (savedInstanceState == null) {
			switchLoginType(LoginType.LOGIN);
		}

		statusView = findViewById(R.id.login_status);
		
		appRuntime.addObserver(loginListener);
		appRuntime.addObserver(userInfoListener);
        appRuntime.addObserver(tenantListener);
		
		// The version check runs only when the launching intent asked for it through CHECK_FLAG.
		if (checkFlag) prepareLogin();

        JPushHelper.clearAlias();
        // commit writes the flag synchronously, so it is stored before this method goes on.
        PreferenceHelper.getInstance().putBoolean("is_alias_bind", false).commit();
	}

	@Override
	protected void fixTransparentStatusBar(View rootLayout) {
		// The shared status bar background is hidden. Instead the title bar is padded down by the
		// status bar height so its own background shows behind the status bar.
		if (statusBarBackground != null) {
			statusBarBackground.setVisibility(View.GONE);
		}
		if (StatusbarColorUtils.isFixWhiteTextColor()) {

			// 更改登录标题背景颜色
			titleLayout.setBackgroundResource(R.drawable.bg_title_layout_status_bar);
		}
		titleLayout.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
		checkFlag = intent.getBooleanExtra("CHECK_FLAG", false);
		fromAuthorize = intent.getBooleanExtra("FROM_AUTHORIZE", false);
	}

	@Override
	protected void onRestoreData(Bundle savedInstanceState) {
		loginType = (LoginType) savedInstanceState.getSerializable(loginTypeKey);
		fromAuthorize = savedInstanceState.getBoolean("FROM_AUTHORIZE");
	}

    protected void initContext() {
		context = this;

		if (loginType != null) {
			switchLoginType(loginType);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(loginListener);
		appRuntime.removeObserver(userInfoListener);
        appRuntime.removeObserver(tenantListener);
	}
	
	@Override
	protected void onSaveData(Bundle outState) {
		outState.putSerializable(loginTypeKey, loginType);
		outState.putBoolean("FROM_AUTHORIZE", fromAuthorize);
	}

	@Override
	public void onVersionDialogDismissed() {
	}

	/**
	 * Fragments are created lazily and reused on later switches. commitAllowingStateLoss lets a
	 * switch run even after state has been saved, for example from back handling, without
	 * throwing.
	 */
	public void switchLoginType (LoginType type) {
		this.loginType = type;
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (type) {
		case LOGIN:
			// The account screen shows the title bar without a title, while the phone screens get
			// a title through showTitle.
			setTitlebarVisibility(View.VISIBLE, View.GONE);
			if (accountFragment == null) accountFragment = new LoginByAccountFragment();
			transaction.replace(R.id.login_content, accountFragment)
					.commitAllowingStateLoss();
			currentFragment = accountFragment;
			break;
		case LoginByPhoneCode:
			showTitle(getString(R.string.phone_code_login));
			if (phoneCodeFragment == null) phoneCodeFragment = new LoginByBindPhoneCodeFragment();
			transaction.replace(R.id.login_content, phoneCodeFragment)
					.commitAllowingStateLoss();
			currentFragment = phoneCodeFragment;
			break;
		case LoginByPhonePwd:
			showTitle(getString(R.string.phone_login));
			if (phonePwdFragment == null) phonePwdFragment = new LoginByBindPhonePwdFragment();
			transaction.replace(R.id.login_content, phonePwdFragment)
					.commitAllowingStateLoss();
			currentFragment = phonePwdFragment;
			break;
		}
	}
	
	private void showTitle (String title) {
		setTitle(title);
		setTitlebarVisibility(View.VISIBLE, View.VISIBLE);
		BaseActivity.closeInputMethod(this); //hide keyboard
	}
	
	/**
	 * CLEAR_TASK together with NEW_TASK starts login as the only activity in a fresh task,
	 * dropping whatever was open.
	 */
	public static void start(Context context, boolean checkED, boolean fromAuthorize) {
		Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("CHECK_FLAG", checkED);
		intent.putExtra("FROM_AUTHORIZE", fromAuthorize);
		context.startActivity(intent);
	}

	/** 检查版本升级 */
	private void prepareLogin() {
        // The result comes back through userInfoListener.onVersionChecked.
        UserBusinessManager businessMgr = (UserBusinessManager) appRuntime.getManager(1);
        businessMgr.checkVersionUpdate();
	}

	private AccountObserver loginListener = new AccountObserver() {

		@Override
		public void onLoginSuccess(ResultHolder<LoginInfo> result) {
            if  (fromAuthorize) { // 授权管理
                QuizAuthorizeActivity.start(context);
                finish();
                return;
            }

			// On this observer, result.startTime carries a flag. A value of 1 sends the user to
			// change the password before anything else.
			if (null != result && 1 == result.startTime) { //强制修改密码
                PasswordChangeActivity.start(context);
                finish();
                return;
			}

			// 获取用户信息
			showStatus(getString(R.string.xlistview_header_hint_loading));
            // Online, the user-info load continues in onUserInfoLoaded. Offline, the runtime
            // enters offline mode and the progress is hidden.
            if (NetworkUtil.isNetworkConnected(context)) {
                ((UserBusinessManager) appRuntime.getManager(1)).loadLoginInfo();
            } else {
                appRuntime.enterOfflineMode((Activity) LoginActivity.this);
                setProgressVisible(false);
            }
		}

		@Override
		public void onLoginFailure(ResultHolder<ErrorInfo> result) {
            ErrorInfo errInfo = result.data;
            // A null error means no usable server reply, so only the generic network toast is
            // shown.
            if (errInfo == null) {
                setProgressVisible(false);
                ToastUtil.showToast(context,
                        context.getResources().getString(R.string.net_error_retry));
                return;
            }

            // startTime is used as the login type here: 0 is account, 1 is phone and password, 2
            // is phone code. errInfo.data is the status code passed to the account screen.
            int loginType = (int) result.startTime;
            int errCode = errInfo.errorCode;
            int statusCode = errInfo.data;

			setProgressVisible(false);
			// Counts as a result only when the error code equals 10000 and the activity is not
			// finishing.
			boolean loginResult = (errCode == 10000
                    && !LoginActivity.this.isFinishing());

			// A result is handed to a fragment only if that fragment is still current, so a reply
			// for a screen the user has left is dropped and only logged as an analytics event.
			if (loginType == 0 && currentFragment != null &&
					currentFragment == accountFragment) {
				//普通验证,普通验证重置密码验证
                accountFragment.handleLoginResult(loginResult, statusCode);
			} else if (loginType == 2 && currentFragment != null &&
					currentFragment == phoneCodeFragment) {
                // 短信验证码验证.动态码登陆
                phoneCodeFragment.handleLoginResult(loginResult);
			} else if (loginType == 1 && currentFragment != null &&
					currentFragment == phonePwdFragment) {
                // 短信验证码验证密码验证
                phonePwdFragment.handleLoginResult(loginResult);
            } else {
                MobclickAgent.onEvent(LoginActivity.this, "10003");
            }
        }

		@Override
		public void onDynamicCode(boolean result) {
			// Ignored unless the phone-code screen is current. On failure its countdown is reset
			// so a new code can be requested.
			if (currentFragment != null && currentFragment == phoneCodeFragment) {
				// 动态码发送结果处理
				if (result) {
					ToastUtil.showToast(LoginActivity.this, R.string.dynamic_send);
				} else {
					phoneCodeFragment.resetCountdown();
				}
			}
		}
	};

    /**
     * After the user confirms, it repeats the login with the same values and true as the fifth
     * argument. dynamicCode must be non-null because it is trimmed.
     */
    public void confirmLoginConflict(int password, String tenantCode, String account,
                                     String dynamicCode,String oriAccount) {
        ConfirmDialog.show(context, getString(R.string.dlg_title),
                getString(R.string.login_conflict_message),
                getString(R.string.go_on),
                new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        ((LoginProtocol) appRuntime.getManager(0)).
                                login(password, dynamicCode.trim(), tenantCode, account,
                                        true, oriAccount);
                    }
                }, getString(R.string.cancel), null);
    }
	
	public void setProgressVisible (boolean visible) {
		TextView textView = (TextView) statusView.findViewById(R.id.login_status_message);
		// The message is always reset to the logging-in text, overwriting any text set by
		// showStatus.
		textView.setText(R.string.is_login);
		statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	private void showStatus (String msg) {
		TextView textView = (TextView) statusView.findViewById(R.id.login_status_message);
		textView.setText(msg);
		statusView.setVisibility(View.VISIBLE);
	}
	
	// 登陆管理获取个人信息页面.
	private ActivityInfoListener userInfoListener = new ActivityInfoListener() {
		@Override
		public void onUserInfoLoaded(boolean result, UserInfo2 userInfo) {

            // The progress is hidden first on both outcomes. On failure only a long toast is shown
            // and the user stays on login.
            setProgressVisible(false);
			if (result) {
				// If phone binding is required and no phone is bound, binding comes first;
				// otherwise HomeActivity starts in a cleared task. Login finishes in both cases.
				if (((UserBusinessManager) appRuntime.getManager(1))
						.bindMobilePhoneSwitchOn
						&& StringUtils.isEmpty(UserInfo2.getInstance(LoginActivity.this).getBinded_mobile_phone())) {
					BindPhoneNumberActivity.start(LoginActivity.this, "", true);
				} else {
					Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				LoginActivity.this.finish();
			} else {
				ToastUtil.showLongToast(LoginActivity.this, R.string.get_user_info_fail);
			}

		}

		// 登陆成功 -》检查版本监听
		@Override
		public void onVersionChecked(boolean flag, VersionEn versionEn) {
            // 判断LoginActivity 是否存在
            if (isFinishing() || isDestroyed()) return;

            // The dialog is shown only for a successful check that reports a new version.
            if (flag && versionEn != null && versionEn.has_new_version &&
                    !isFinishing() && !isDestroyed()) {
                VersionUpdateDialogFg.newInstance(
                        versionEn).showDialog(LoginActivity.this.getSupportFragmentManager(), null);
            }
		}
	};

    private ApiResponseDispatcher tenantListener = new ApiResponseDispatcher() {

        @Override
        public void respTenantInfo(boolean result, ResultHolder<RegisterConfig> resultHolder) {
            // Only a successful reply updates the register option, and only on an account fragment
            // that already exists.
            if (result) {
                if (accountFragment != null) {
                    accountFragment.updateRegisterVisibility(resultHolder);
                }
            }
        }
    };
}
