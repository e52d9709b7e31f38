/*
 * Base class for the app's fragments: on attach it requires a BaseActivity host, keeps it as
 * mActivity and mDelegate, and fetches the shared ElnRuntime from the application, which
 * subclasses use as appRuntime. Each lifecycle callback logs through FLog, mActive is true only
 * between onResume and onPause, and onBackPressed plus the transparent-status-bar pair are hooks
 * with do-nothing defaults.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

public class BaseFragment<T> extends Fragment {

	/** 上下文 */
	protected BaseActivity mActivity;
	/** 委托实体对象 */
	public T mDelegate;
	/**
	 * Only stored and returned here; its meaning lies with the callers of isIgnoredWhilePopBack.
	 */
	private boolean mIgnoredWhilePopBack = false;
	protected ElnRuntime appRuntime;
	private boolean mActive = false;

	private void logInfo(String message) {
		// The fragment is printed through the toString below, so each line names the class and
		// identity hash.
		FLog.d(BaseFragment.class.getSimpleName(), "Fragment " + this + " " + message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logInfo("onCreate");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		logInfo("onSaveInstanceState()");
	}

	@Override
	public void onResume() {
		super.onResume();
		logInfo("onResume()");
		mActive = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		logInfo("onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		logInfo("onStop()");
	}

	@Override
	public void onPause() {
		super.onPause();
		logInfo("onPause()");
		mActive = false;
	}

	@Override
	public void onDestroy() {
		logInfo("onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logInfo("onActivityResult()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logInfo("onCreateView()");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		logInfo("onDestroyView()");
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		logInfo("onViewCreated()");
		// The fix runs before the superclass call, only on KITKAT or later, and only when a
		// subclass returns true from isFixTransparentStatusBar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isFixTransparentStatusBar()) {
			fixTransparentStatusBar(view);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logInfo("onActivityCreated()");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attach(activity);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		attach(context);
	}

	private void attach(Context context) {
		logInfo("onAttach()");
		// Checking up front gives a clear message naming the fragment class when the host is not a
		// BaseActivity.
		if (!(context instanceof BaseActivity)) {
			throw new ClassCastException("activity must extends BaseActivity of " + getClass().toString());
		}
		try {
			mActivity = (BaseActivity) context;
			mDelegate = (T) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("activity must implements delegate of " + getClass().toString());
		}
		// Requires the application to be a BaseApplication whose runtime is an ElnRuntime; either
		// cast throws ClassCastException otherwise.
		appRuntime = (ElnRuntime) ((BaseApplication) mActivity.getApplication()).getAppRuntime();
	}

	@Override
	public void onDetach() {
		logInfo("onDetach()");
		super.onDetach();
	}

	public boolean onBackPressed() {
		logInfo("onBackPressed()");
		// Returning false reports the press as not handled; subclasses that consume it, such as
		// AdFragment, return true.
		return false;
	}

	public boolean isIgnoredWhilePopBack() {
		return mIgnoredWhilePopBack;
	}

	public void setIgnoredWhilePopBack(boolean mIgnoredWhilePopBack) {
		this.mIgnoredWhilePopBack = mIgnoredWhilePopBack;
	}

	// 重写toString方法，输出类名和哈希值
	@Override
	public String toString() {
		return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
	}

	public boolean isActive() {
		return mActive;
	}

	/**
	 * 修复透明状态栏布局
	 */
	protected void fixTransparentStatusBar(View view) {
	}

	/**
	 * 是否修复透明化状态栏导致的位置问题
	 */
	protected boolean isFixTransparentStatusBar() {
		return false;
	}

}
