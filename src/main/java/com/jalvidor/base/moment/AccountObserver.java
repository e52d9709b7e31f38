/*
 * Base observer for account results. onResponse maps each action string, which is the endpoint
 * path LoginProtocol reports, onto an empty hook that subclasses override. deliveryByManager tells
 * the manager framework which manager ids this observer listens to.
 */
package com.jalvidor.base.moment;

import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.LoginInfo;
import com.jalvidor.base.ui.entity.ErrorInfo;
import com.jalvidor.lib.core.BusinessObserver;

/**
 * 登陆相关观察者，用来回调各种与登陆有关的操作
 */
public abstract class AccountObserver implements BusinessObserver {
	protected int[] managerIds;

	@Override
	public int[] deliveryByManager() {
		// Lazily defaults to manager id 0, the id LoginProtocol looks itself up under. A subclass
		// can set managerIds before the first call to choose other ids.
		if(managerIds == null) {
			managerIds = new int[] {0};
		}
		return managerIds;
	}

	@Override
	public void onResponse(boolean success, String action, Object args) {
		// Unknown actions are ignored. For login, args is cast unchecked to the holder type that
		// the success flag implies.
		if("getDynamicCode".equals(action)) {
			onDynamicCode(success);
		} else if("certification/center/login".equals(action)) {
			if(success) {
				onLoginSuccess((ResultHolder<LoginInfo>) args);
			} else {
				onLoginFailure((ResultHolder<ErrorInfo>) args);
			}
		} else if("findPwdByMobile".equals(action)) {
			onFindPwd(success);
		} else if("account/changePassByBindedPhone".equals(action)) {
			onChangePassword(success);
		} else if("certification/center/logout".equals(action)) {
			onLogout(success);
		}
	}

	/**
	 * 登陆成功回调
	 */
	public void onLoginSuccess(ResultHolder<LoginInfo> result) {}

	/**
	 * 获取动态验证码回调
	 * @param success
     */
	public void onDynamicCode(boolean success) {}

	/**
	 * 登陆失败回调
	 * @param result
     */
	public void onLoginFailure(ResultHolder<ErrorInfo> result) {}

	/**
	 * 找回密码回调
	 * @param result
     */
	public void onFindPwd(boolean result) {}

	/**
	 * 修改密码回调
	 * @param result
     */
	public void onChangePassword(boolean result) {}

	public void onLogout(boolean result) {}
}
