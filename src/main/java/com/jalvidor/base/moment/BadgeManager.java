/*
 * Keeps the app's launcher icon badge in step with an unread count. updateBadgeCount clamps and
 * stores the count, skips repeats, and posts the manager itself to the protocol thread pool
 * handler. run then resolves the default home app's package and picks a path by exact package
 * name: updateSamsungBadge sends a badge broadcast naming this app's launcher activity,
 * updateHuaweiBadge calls the home app's content provider, and any other home app is left alone.
 * The home package, launcher class name and broadcast-support probe are cached in fields, the last
 * two static and shared by every instance. setNotificationBadge and isMiuiLauncher are separate
 * helpers: one puts a count on a Notification by reflection, the other tests the home package.
 */
package com.jalvidor.base.moment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class BadgeManager extends BusinessManager implements Runnable {

	/**
	 * -1 cannot equal any clamped count, so the first updateBadgeCount call passes the duplicate
	 * check and posts a run, even when it is called with 0.
	 */
	private int badgeCount = -1;
	/**
	 * Null until the first updateSamsungBadge call probes the badge provider; the answer is then
	 * reused for the rest of the process.
	 */
	private static Boolean samsungBadgeSupported;// 是否支持三星徽章
	private String homePackageName;
	/**
	 * Empty means not resolved yet; findLaunchClassName fills it on its first match and returns it
	 * from then on.
	 */
	public static String launchClassName = "";// 加载的类名

	public BadgeManager(ElnRuntime elnRuntime) {

	}

	public void updateBadgeCount(int count) {
		// Negative counts become 0, e.g. -3 -> 0; if badgeCount is already 0 the call then returns
		// without posting.
		count = count < 0 ? 0 : count;
		if (badgeCount == count) {
			return;
		}
		this.badgeCount = count;
		// run reads badgeCount when it executes, not when it is posted, so a run posted for 3
		// shows 5 if a call with 5 lands before it runs.
		ThreadPool.getProtocolHandler().post(this);
	}

	public int getBadgeCount() {
		return this.badgeCount;
	}

	/**
	 * Stores the raw value without clamping or posting, so the badge is not redrawn; a later
	 * updateBadgeCount with the same value is then skipped.
	 */
	public void setBadgeCount(int count) {
		this.badgeCount = count;
	}

	/**
	 * 更新三星badge
	 */
	public static void updateSamsungBadge(Context context, int count) {
		Cursor cursor = null;
		try {
			// The provider query runs only while support is unknown; a null cursor marks the
			// broadcast path unsupported.
			if (null == samsungBadgeSupported) {
				final Uri mUri = Uri.parse("content://com.sec.badge/apps");
				cursor = context.getContentResolver().query(mUri, null, null, null, null);
				// true:支持 false：不支持
				samsungBadgeSupported = !(cursor == null);
			}

			if (samsungBadgeSupported) {
				final String launcherClassName = findLaunchClassName(context);
				if (null == launcherClassName) {
					return;
				}
				// The broadcast count is capped, e.g. 150 -> 99.
				count = count > 99 ? 99 : count;

				final Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", count);
				intent.putExtra("badge_count_package_name", context.getPackageName());
				intent.putExtra("badge_count_class_name", launcherClassName);
				context.sendBroadcast(intent);
			}
		} catch (final Throwable t) {
			// Any failure, including one from the provider query, is only printed, and the badge
			// stays as it was.
			t.printStackTrace();
		} finally {
			// cursor is non-null only on the call that ran the probe.
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * 通过包名找到类名
	 */
	public static String findLaunchClassName(Context context) {
		if (!TextUtils.isEmpty(launchClassName)) {
			return launchClassName;
		}

		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		try {
			final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
			for (final ResolveInfo resolveInfo: resolveInfos) {
				// Package names compare case-insensitively, and the first matching launcher
				// activity wins.
				if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
					launchClassName = resolveInfo.activityInfo.name;
					FLog.d("BadgeMgr","launch class name="+launchClassName);
					return launchClassName;
				}
			}
			// A miss is not cached, so the next call queries the package manager again.
			return null;
		} catch (final Exception e) {
			return null;
		}

	}

	/**
	 * 获取桌面应用的包名
	 */
	public String getHomePackageName() {
		// A failed resolution leaves the field null, so the lookup is retried on the next call.
		if (homePackageName == null) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			PackageManager packageManager = ElnApplication.getInstance().getPackageManager();
			ResolveInfo resolveInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if(resolveInfo!=null && resolveInfo.activityInfo!=null){
				homePackageName = resolveInfo.activityInfo.packageName;
			}			
		}
		return homePackageName;
	}

	@Override
	public void run() {
		homePackageName = getHomePackageName();
		FLog.d("Badge","post run,home.pkg="+homePackageName+" count="+badgeCount);
		// An exact package-name match picks the badge path; any other home app, or a null package,
		// gets no update.
		if("com.sec.android.app.launcher".equals(homePackageName)||
			"com.sec.android.app.twlauncher".equals(homePackageName)){
			//samsung
			updateSamsungBadge(ElnApplication.getInstance(),badgeCount);
		}else if("com.huawei.android.launcher".equals(homePackageName)){
			//huawei
			updateHuaweiBadge(badgeCount);
		}
	}
	
	public static void updateHuaweiBadge(int badgeNumber) {
		try {
			Context ctx = ElnApplication.getInstance();
			// Any failure here, including a missing launch intent, lands in the catch below, and
			// no badge is set.
			String launcherClassName = ctx.getPackageManager()
					.getLaunchIntentForPackage(ctx.getPackageName())
					.getComponent().getClassName();
			Uri localUri = Uri
					.parse("content://com.huawei.android.launcher.settings/badge/");
			Bundle localBundle = new Bundle();
			localBundle.putString("package", ctx.getPackageName());
			localBundle.putString("class", launcherClassName);
			// Unlike the broadcast path, the number is sent without a 99 cap.
			localBundle.putInt("badgenumber", badgeNumber);
			ctx.getContentResolver().call(localUri, "change_badge", null,
					localBundle);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void setNotificationBadge(Notification notification, int num) {
		try {
			ElnApplication ela = ElnApplication.getInstance();
			NotificationManager nm = (NotificationManager) ela
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Every notification this app has shown is cancelled before the count is set on the
			// given one.
			nm.cancelAll();
			setExtraMessageCount(notification, num);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setExtraMessageCount(Notification notification, int num)
			throws IllegalAccessException, NoSuchFieldException,
			NoSuchMethodException, InvocationTargetException {
		Class<?> miuiNotificationClass = notification.getClass();
		// getDeclaredField looks only at the notification's runtime class, not its superclasses; a
		// missing field or method throws, and setNotificationBadge catches it.
		Field field = miuiNotificationClass.getDeclaredField("extraNotification");
		Object extraNotification = field.get(notification);
		Method method = extraNotification.getClass().getDeclaredMethod(
				"setMessageCount", int.class);
		method.invoke(extraNotification, num);
	}

	public boolean isMiuiLauncher() {
		String homePackage = getHomePackageName();
		// A null home package matches none of these names and yields false.
		if ("com.miui.miuilite".equals(homePackage)
				|| "com.miui.home".equals(homePackage)
				|| "com.miui.miuihome".equals(homePackage)
				|| "com.miui.miuihome2".equals(homePackage)
				|| "com.miui.mihome".equals(homePackage)
				|| "com.miui.mihome2".equals(homePackage)) {
			return true;
		}
		return false;
	}
}
