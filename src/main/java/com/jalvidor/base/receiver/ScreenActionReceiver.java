/*
 * Marks the app as no longer in the foreground when the screen turns off; other actions are only
 * logged.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvidor.base.common.helper.AppForeground;
import com.jalvidor.lib.log.FLog;

public class ScreenActionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		FLog.d("ScreenAction", "action=" + action);
		if (Intent.ACTION_SCREEN_OFF.equals(action)){ // 屏幕开启和关闭广播只接收一个
			AppForeground.setForeground(false);
		}
	}
}
