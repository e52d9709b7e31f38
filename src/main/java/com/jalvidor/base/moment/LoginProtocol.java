/*
 * Sends account requests through an AccountApi bound to AppConfig.BASE_URL and reports each
 * outcome asynchronously with notifyObserver. The action name is the endpoint path, which
 * AccountObserver dispatches on. A successful login or password lookup stores the ticket and
 * tenant in PreferenceHelper. Logout, whether the server call succeeds or fails, clears that
 * session, stops downloads, returns to LoginActivity and resets the push notifications and badge.
 * registerObserver arms a listener on the manager at id 1 that logs out once that manager reports
 * a result.
 */
package com.jalvidor.base.moment;

import android.text.TextUtils;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.helper.AppForeground;
import com.jalvidor.base.common.helper.BusinessError;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.LoginInfo;
import com.jalvidor.base.network.ApiCallback;
import com.jalvidor.base.network.ApiClient;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.entity.ErrorInfo;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginProtocol extends BusinessManager {
	private ElnRuntime runtime;
	/**
	 * Kept alongside api because failed logins convert their error body with this instance's
	 * converter.
	 */
	private Retrofit retrofit;
	private AccountApi api;

	public LoginProtocol(ElnRuntime runtime) {
		super();
		this.runtime = runtime;
		retrofit = ApiClient.createService(AppConfig.BASE_URL);
		api = retrofit.create(AccountApi.class);
	}

	/**
	 * 获取动态验证码
	 * @param source
     * @param tenantCode
     * @param mobile
	 */
	public void requestDynamicCode(int source, final String tenantCode, String mobile) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile_phone", mobile);
		// The source number is sent as the "type" parameter, as it is in login.
		params.put("type", Integer.toString(source));
		params.put("tenant_code", tenantCode);

		api.getDynamicCode(params).enqueue(new ApiCallback<Void>() {
			@Override
			public void handleSuccess(Call<Void> call, Response<Void> response, int status) {
				notifyObserver(true, "getDynamicCode", NULL_2);
			}

			@Override
			public void handleFailure(Call<Void> call, Throwable throwable, Response<Void> response, int status) {
				notifyObserver(false, "getDynamicCode", NULL_2);
			}
		});
	}

	public void login(final int source, final String tenantCode, final String userName, String pwd, boolean force, final String dynamicCode) {
		Map<String, String> params = new HashMap<>();
		params.put("type", Integer.toString(source));
		params.put("user_name", userName);
		params.put("password", pwd);
		params.put("tenant_code", tenantCode);
		// force is sent as skip_duplicate_entries, with the value "true" or "false".
		params.put("skip_duplicate_entries", Boolean.toString(force));
		params.put("device_code", EnvironmentUtils.getDeviceId());

		// The dynamic code is optional: a null or empty value leaves "code" out of the request.
		if (!TextUtils.isEmpty(dynamicCode)) {
			params.put("code", dynamicCode);
		}

		FLog.d("LoginProtocol", "start login:type=" + source + "tenant=" + tenantCode + " user=" + userName + " force=" + force);

		final ResultHolder<ErrorInfo> errorHolder = new ResultHolder<>();
		// Failure observers receive the login source in the error holder's startTime.
		errorHolder.startTime = source;
		final ResultHolder<LoginInfo> loginHolder = new ResultHolder<>();
		api.login(params).enqueue(new ApiCallback<LoginInfo>() {

			@Override
			public void handleSuccess(Call<LoginInfo> call, Response<LoginInfo> response, int status) {
				LoginInfo info = response.body();
				// Session values are committed before observers are notified, so their handlers
				// already see the new ticket and key_isOnline set to true.
				PreferenceHelper.getInstance()
						.put("ticket", info.ticket)
						.put("tenantId", info.tenantId)
						.put("alias", info.alias)
						.put("tenantCode", tenantCode)
						.put("key_isOnline", true)
						.put("SHARE_Tenant", tenantCode)
						.put("nameAndtenant", userName + tenantCode)
						.commit();
				FLog.d("LoginProtocol", "login success");
				// Observers read startTime as a flag: 1 when the server requires a password
				// change, otherwise 0.
				if (info.needToChangePwd) {
					loginHolder.startTime = 1;
				} else {
					loginHolder.startTime = 0;
				}
				notifyObserver(true, "certification/center/login", loginHolder);

				// FLog上下行初始化
				FLog.requestLogConfig();
			}

			@Override
			public void handleFailure(Call<LoginInfo> call, Throwable throwable, Response<LoginInfo> response, int status) {
				try {
					ErrorInfo error = null;
					// A null response leaves data null. Otherwise the error body is parsed into
					// ErrorInfo with the shared retrofit converter, and an IOException also leaves
					// data null. Failure is reported in every case.
					if (response != null) {
						ResponseBody body = response.errorBody();
						Converter<ResponseBody, ErrorInfo> responseBodyErrorInfoConverter = retrofit.responseBodyConverter(ErrorInfo.class, ErrorInfo.class.getAnnotations());
						error = responseBodyErrorInfoConverter.convert(body);
					}
					errorHolder.data = error;
				} catch (IOException e) {
					e.printStackTrace();
				}
				notifyObserver(false, "certification/center/login", errorHolder);
			}
		});
	}

	public void findPasswordByMobile(final String tenantCode, String mobile, String dynamicCode) {
		Map<String, String> params = new HashMap<>();
		params.put("tenant_code", tenantCode);
		params.put("mobile_phone", mobile);
		params.put("valid_code", dynamicCode);

		api.findPasswordByMobile(tenantCode, mobile, dynamicCode).enqueue(new ApiCallback<Map<String, String>>() {

			@Override
			public void handleSuccess(Call<Map<String, String>> call, Response<Map<String, String>> response, int status) {
				// Stores the ticket and tenantId as login does, but leaves key_isOnline unchanged.
				Map<String, String> result = response.body();
				String tenantId = result.get("tenantId");
				String ticket = result.get("ticket");

				// 保存数据
				PreferenceHelper.getInstance()
						.put("ticket", ticket)
						.put("tenantId", tenantId)
						.put("tenantCode", tenantCode)
						.commit();

				notifyObserver(true, "findPwdByMobile", NULL_2);
			}

			@Override
			public void handleFailure(Call<Map<String, String>> call, Throwable throwable, Response<Map<String, String>> response, int status) {
				notifyObserver(false, "findPwdByMobile", NULL_2);
			}
		});
	}

	/**
	 * 修改初始密码
	 * @param newPass
	 */
	public void changePassword(String newPass) {
		Map<String, String> params = new HashMap<>();
		params.put("new_pass", newPass);
		api.changePasswordByPhone(params).enqueue(new ApiCallback<Void>() {

			@Override
			public void handleSuccess(Call<Void> call, Response<Void> response, int status) {
				notifyObserver(true, "account/changePassByBindedPhone", NULL_2);
			}

			// Failure is reported too, so observers hear of this action either way.
			@Override
			public void handleFailure(Call<Void> call, Throwable throwable, Response<Void> response, int status) {
				notifyObserver(false, "account/changePassByBindedPhone", NULL_2);
			}
		});
	}

	public void registerObserver() {
		((UserBusinessManager) runtime.getManager(1)).addObserver(logoutObserver);
		// Registering also marks the app as not in the foreground.
		AppForeground.setForeground(false);
	}

	public void logout (final AppRuntime appRuntime, final boolean fromLogout) {
		// When offline, no request is sent, so no cleanup runs and observers hear nothing.
		if (ElnRuntime.isOnline()) {
			api.logout().enqueue(new ApiCallback<Void>(false) {
				@Override
				public void handleSuccess(Call<Void> call, Response<Void> response, int status) {
					// Both outcomes run the same sequence: the session is cleared, observers are
					// notified, then the app runtime is destroyed. A failed server logout
					// therefore still logs out locally.
					clearSession(fromLogout);
					notifyObserver(true, "certification/center/logout", NULL_2);
					appRuntime.onDestroy();
				}

				@Override
				public void handleFailure(Call<Void> call, Throwable throwable, Response<Void> response, int status) {
					clearSession(fromLogout);
					notifyObserver(false, "certification/center/logout", NULL_2);
					appRuntime.onDestroy();
				}
			});
		}
	}

	/**
	 * fromLogout is used only as the argument passed to LoginActivity.start.
	 */
	private void clearSession(boolean fromLogout) {
		// Marks the app offline, removes tenantId and is_alias_bind, and blanks the ticket rather
		// than removing it.
		PreferenceHelper.getInstance().put("key_isOnline", false).remove("tenantId").put("ticket", "").remove("is_alias_bind").commit();
		DownloadManager.getInstance().setEnabled(false);
		DownloadManager.getInstance().stopAll();
		//跳回登录界面
		LoginActivity.start(BaseApplication.getInstance(), fromLogout, false);
		//幕后工作
		((JPushMessageProtocol) runtime.getManager(6)).clearNotifications();
		((BadgeManager) runtime.getManager(8)).updateBadgeCount(0);
		AppForeground.setForeground(false);
		runtime.setLastTime(0);
	}

	/**
	 * Any result from the manager at id 1, whether success or not, triggers a logout with
	 * fromLogout false, and the listener then unregisters itself. runtime is read when onResult
	 * runs; this field initializer runs before the constructor assigns runtime.
	 */
	private ActivityInfoListener logoutObserver = new ActivityInfoListener() {

		@Override
		public void onResult(boolean success, BusinessError error) {
			if (runtime != null) {
				((LoginProtocol) runtime.getManager(0)).logout(runtime, false);
				((UserBusinessManager) runtime.getManager(1)).removeObserver(logoutObserver);
			}
		}
	};
}
