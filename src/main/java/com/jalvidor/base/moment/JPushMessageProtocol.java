/*
 * Handles JPush broadcasts passed to onMessage as an action and a bundle. A custom message is
 * logged while the debug tool is on, becomes a status-bar notification when the app is in the
 * background, and may raise an inspection dialog. A tapped notification opens the page named by
 * its extras JSON. If the home screen is not up, the message waits in pendingMessage until init or
 * handlePendingMessage runs. Local notifications broadcast the same opened action, so taps on them
 * follow the same path, and clearNotifications resets all push state when LoginProtocol clears a
 * session.
 */
package com.jalvidor.base.moment;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.helper.AppForeground;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.JPushHelper;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.entity.PushMessage;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.receiver.JPushMessageReceiver;
import com.jalvidor.base.ui.activity.DailyTaskActivity;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.ui.activity.RecommendAllActivity;
import com.jalvidor.base.ui.activity.StudyPlanActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TaskDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JPushMessageProtocol extends BusinessManager {
	/**
	 * Debug log of received custom messages. It grows only while the debug tool is enabled and is
	 * never trimmed, and getLog returns this same builder rather than a copy.
	 */
	public StringBuilder logBuffer = new StringBuilder();
	/**
	 * Most recent inspection dialog, kept so that a newer inspection message can dismiss it before
	 * showing its own.
	 */
	private ConfirmDialog dialog;
	/**
	 * Tapped message waiting for the home screen. handlePendingMessage consumes it, and an offline
	 * tap, clearNotifications and onDestroy each set it back to null.
	 */
	private PushMessage pendingMessage = null;

	public JPushMessageProtocol(ElnRuntime runtime) {
		super();
	}

	public void onMessage(final Context context, String action, final Bundle bundle) {
		// A custom message gets three independent treatments. The two helper calls below each
		// check the online state themselves.
		if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			FLog.d("JPushMessageProtocol", "接收到自定义消息");
			// 后台显示自定义消息信息
			if(DebugToolActivity.isDebugToolEnabled()) {
				String title = bundle.getString(JPushInterface.EXTRA_TITLE);
				String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
				String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
				appendLog(new StringBuilder().append(DateUtils.getCurrentTime()).append("\n")
						.append("接收到一条自定义消息:\n")
						.append("消息id:").append(msgId).append("\n")
						.append("标题:").append(title).append("\n")
						.append("内容:").append(message).append("\n")
						.append("当前用户id:").append(UserInfo2.getInstance(ElnApplication.getInstance()).user_id).append("\n")
						.append("附加字段:").append(extras).append("\n\n"));

				// Observers hear MESSAGE_RECEIVED only while the debug tool is enabled, because
				// this call sits inside that check.
				notifyMessageReceived(title, message, extras, msgId);
			}

			// 设置状态栏 notify
			notifyIfBackground(context, bundle);

			// 巡检结果上报消息
			showInspectionDialog(context, bundle);

		} else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			FLog.d("JPushMessageProtocol", "通知栏被点击");

			String extrasJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
			FLog.d("JPushMessageProtocol", "extrasJson = " + extrasJson);

			// When online, the target opens at once if HomeActivity roots a recent task and the
			// app is active. Otherwise the message is kept and the app is brought up through
			// GuideAdActivity. When offline, any earlier pending message is discarded so a stale
			// tap cannot open later.
			if(ElnRuntime.isOnline()) {
				PushMessage message = GsonUtil.fromJson(extrasJson, PushMessage.class);
				if(isTopActivity(HomeActivity.class.getName())) {
					openMessageTarget(context, message);
				} else {
					pendingMessage = message;
					Intent activity = new Intent(context, GuideAdActivity.class);
					// NEW_TASK is needed because the context passed in need not be an Activity.
					// The same applies to the launches below.
					activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(activity);
				}
			} else {
				pendingMessage = null;
				Intent activity = new Intent(context, GuideAdActivity.class);
				activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activity);
			}
		}
	}

	/**
	 * 显示巡检消息弹框
	 * @param context
	 * @param bundle
	 */
	private void showInspectionDialog(final Context context, Bundle bundle) {
		// Nothing is shown offline or in publish mode.
		if(!ElnRuntime.isOnline()) return;
		if(PreferenceHelper.getInstance().getBoolean("is_publish_mode", false)) return; // 面向上架模式 暂不显示弹框

		// 显示巡检消息
		try {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			final PushMessage message = GsonUtil.fromJson(extras, PushMessage.class);
			String messageType = message.getType();
			// The id is parsed before the type is checked. A message whose id is not a number
			// therefore ends in the catch below, whatever its type.
			final long id = Long.parseLong(message.getId());
			String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);

			if(!StringUtils.isEmpty(content)) {
				// Breaks the line after every Chinese full stop; for example "A。B。" becomes
				// "A。\nB。\n".
				content = content.replace("。", "。\n");
			}

			if (messageType.equals("inspection")) {
				// While an evaluation is in progress, the text warns that leaving will not keep
				// the evaluation record.
				if (PreferenceHelper.getInstance().getFlag("key_is_evaluating_now")) {
					content += "\n离开将不会保存评价记录";
				}
				// Only one inspection dialog stays on screen: an older one that is still showing
				// is dismissed first.
				if (dialog != null && dialog.isShowing()) dialog.dismiss();

				dialog = ConfirmDialog.createDialog(context, null, content
						, context.getString(R.string.enter_live)
						, new ConfirmDialog.DialogClickListener() {
					@Override
					public void onClick(ConfirmDialog dialog, View view) {
						// The flag is committed before the launch, so it is already stored when
						// LivePlayActivity starts.
						PreferenceHelper.getInstance().putBoolean("start_from_previous_live", true).commit();
						Intent i = new Intent(context, LivePlayActivity.class);
						i.putExtra("title", context.getString(R.string.live_title_inspection));
						FLog.d("JPushMessageProtocol", "id: " + id);
						i.putExtra("id", id);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
				}, context.getString(R.string.ignore), new ConfirmDialog.DialogClickListener() {
					@Override
					public void onClick(ConfirmDialog dialog, View view) {
						// The parameter shadows the field, so this dismisses the dialog that was
						// clicked.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});

				// The system alert window type lets the dialog appear above other apps even though
				// the context is not an Activity window.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();

				(dialog.getMessageView()).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			}
		} catch (Exception e) {
			// Any exception from parsing the extras or building the dialog is printed here and
			// swallowed, and no dialog is shown.
			e.printStackTrace();
		}
	}

	/**
	 * 检查最近的任务中是否有以给出的Activity为根的任务
	 * @param activityName 类名
	 * @return true如果找到该任务且应用处于活动状态
	 */
	private boolean isTopActivity(String activityName) {
		ActivityManager activityManager = (ActivityManager) ElnApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the five most recent tasks are checked. Each task is matched by its base (root)
		// activity, not its top one.
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(5);
		boolean isCurrentTop = false;
		if (runningTaskInfo != null) {
			for(ActivityManager.RunningTaskInfo task : runningTaskInfo)
			{
				String topActivity = task.baseActivity.getClassName();
				// Breaking on the first match keeps isCurrentTop true. For example, tasks rooted
				// at [GuideAd, Home] give false, then true, and the loop stops.
				isCurrentTop  = activityName.equals(topActivity);
				FLog.d("isActive", topActivity);
				if(isCurrentTop) {
					break;
				}
			}
		}

		// Both conditions must hold: a matching task and an active app. A null task list gives
		// false.
		return ElnRuntime.isDownloadAppActive() && isCurrentTop;
	}

	/**
	 * app在后台的时候弹出提示
	 * @param bundle
	 */
	private void notifyIfBackground(final Context context, final Bundle bundle) {
		if (!ElnRuntime.isOnline()) return;

		// The foreground state is read on the protocol handler thread, and the notification is
		// built only on the UI thread.
		ThreadPool.getProtocolHandler().post(new Runnable() {
			@Override
			public void run() {
				boolean isBackground = !AppForeground.isForeground();
				FLog.d("JPushMessageProtocol", "isBackground = " + isBackground);
				if (isBackground) {
					ThreadPool.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
							// Parsing as a long and then casting keeps the low 32 bits; for
							// example, 4294967297 becomes 1. This int serves as both the
							// notification id and the PendingIntent request code.
							int msgId = (int) Long.parseLong(bundle.getString(JPushInterface.EXTRA_MSG_ID));
							String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
							showNotification(context, message, extras, msgId);
						}
					});
				}
			}
		});
	}

	/**
	 * 显示自定义消息提示
	 * @param context
	 * @param message
	 */
	private void showNotification(Context context, String message, String extras, int msgId) {
		Notification.Builder builder = new Notification.Builder(context);

		Intent openIntent = new Intent(context, JPushMessageReceiver.class);
		openIntent.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
		openIntent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		// Using msgId as the request code with FLAG_UPDATE_CURRENT gives each message its own
		// PendingIntent, while a repeated id reuses one and updates its extras. A tap broadcasts
		// ACTION_NOTIFICATION_OPENED carrying the extras JSON under the key that the opened branch
		// of onMessage reads.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, msgId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Auto-cancel removes the notification once it is tapped. The defaults add sound and
		// vibration.
		builder.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_launcher_notify)
				.setContentTitle(context.getString(R.string.app_name))
				.setTicker(message).setContentText(message)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setContentIntent(pendingIntent);
		Notification notification = builder.getNotification();

		// The badge grows by one per notification. On a MIUI launcher the count is attached to the
		// notification itself and then stored; other launchers get it through updateBadgeCount.
		BadgeManager badgeManager = (BadgeManager) ElnApplication.getInstance().getAppRuntime().getManager(8);
		int badgeCount = badgeManager.getBadgeCount() + 1;
		if (badgeManager.isMiuiLauncher()) {
			BadgeManager.setNotificationBadge(notification, badgeCount);
			badgeManager.setBadgeCount(badgeCount);
		} else {
			badgeManager.updateBadgeCount(badgeCount);
		}

		((NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE)).notify(msgId, notification);
	}

	/**
	 * Called once the home screen is up: opens the page of a notification that was tapped while
	 * the app was not running.
	 */
	public void init(Context context) {
		handlePendingMessage(context);
	}

	/**
	 * 处理后台点击消息进入app的动作
	 * @param context
	 */
	public void handlePendingMessage(Context context) {
		// Clearing the message after opening it makes this one-shot: a second call opens nothing.
		if (pendingMessage != null) {
			openMessageTarget(context, pendingMessage);
			pendingMessage = null;
		}
	}

	/**
	 * 打开推送消息指定的页面
	 * @param context
	 * @param message
	 */
	private void openMessageTarget(Context context, PushMessage message) {
		// A null message opens nothing and reports no read.
		if(message != null) {
			String messageType = message.getType();
			String messageId = message.getId();
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Each known type picks a target screen, and most pass the message id under "id" or
			// "billNo". An unknown type starts no activity but is still reported as read below.
			if ("plan".equals(messageType)) {
				i.setClass(context, TaskDetailActivity.class);
				i.putExtra("id", messageId);
				context.startActivity(i);
			} else if ("training_class".equals(messageType)) {
				i.setClass(context, TrainingCourseDetailActivity.class);
				i.putExtra("id", messageId);
				context.startActivity(i);
			} else if ("arrange_change".equals(messageType)) {
				i.setClass(context, StudyPlanActivity.class);
				context.startActivity(i);
			} else if("option_course".equals(messageType)) {
				i.setClass(context, RecommendAllActivity.class);
				context.startActivity(i);
			} else if ("option_training_class".equals(messageType)) {
				i.setClass(context, TrainingCourseDetailActivity.class);
				i.putExtra("id", messageId);
				context.startActivity(i);
			} else if ("announcement".equals(messageType)) {
				i.setClass(context, NoticeDetailWebActivity.class);
				i.putExtra("billNo", messageId);
				context.startActivity(i);
			} else if ("announcement_change".equals(messageType)) {
				i.setClass(context, MessageNoticeActivity.class);
				i.putExtra("show_type", 1);
				context.startActivity(i);
			} else if ("survey".equals(messageType)) {
				i.setClass(context, Survey2WebActivity.class);
				i.putExtra("url", Survey2WebActivity.getUrl(messageId));
				context.startActivity(i);
			} else if ("live".equals(messageType)) {
				i.setClass(context, LiveDetailActivity.class);
				// This is the only branch that sends the id as a Long, so the id is parsed with
				// Long.valueOf here.
				i.putExtra("id", Long.valueOf(messageId));
				context.startActivity(i);
			} else if ("rewardAssign".equals(messageType)) {
				// DailyTaskActivity.start builds its own launch, so the prepared intent i is not
				// used in this branch.
				DailyTaskActivity.start(context);
			}

			// The read report uses message_id, which is separate from the target id used above.
			reportMessageRead(message.getMessage_id());
		}
	}

	/**
	 * Sends a one-item read list through the manager at id 1.
	 */
	private void reportMessageRead(int msgId) {
		UserBusinessManager manager = (UserBusinessManager) ElnApplication.getInstance().getAppRuntime()
				.getManager(1);
		List<HomeMessageEn> param = new ArrayList<>(1);
		param.add(new HomeMessageEn(msgId));
		manager.putMessagesRead(param);
	}

	/**
	 * 清除所有通知栏消息
	 */
	public void clearNotifications() {
		// Ends the push session. It drops any pending tap, clears the alias and tags through
		// JPushHelper, and cancels every notification of the app.
		pendingMessage = null;
		JPushHelper.clearAlias();
		JPushHelper.clearTags();
		// 清除所有通知
		((NotificationManager) ElnApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	@Override
	public void onDestroy() {
		// Only the pending tap is dropped; logBuffer and dialog are kept.
		pendingMessage = null;
	}

	/**
	 * 通知观察者收到自定义消息
	 * @param title
	 * @param message
	 * @param extras
	 * @param msgId
	 */
	public void notifyMessageReceived(String title, String message, String extras, String msgId) {
		// Observers receive args as an Object array in the order title, message, extras, msgId.
		notifyObserver(true, "MESSAGE_RECEIVED", new Object[]{title, message, extras, msgId});
	}

	/**
	 * 添加调试日志
	 * @param builder
	 */
	public void appendLog (StringBuilder builder) {
		logBuffer.append(builder);
	}

	/**
	 * 获取调试日志
	 * @return
     */
	public StringBuilder getLog() {
		return logBuffer;
	}

}
