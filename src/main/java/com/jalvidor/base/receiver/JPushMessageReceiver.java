/*
 * Receives push broadcasts, optionally logs every extra, and then passes the action and extras to
 * the JPushMessageProtocol manager taken from the app runtime, which does the real handling.
 */
package com.jalvidor.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.JPushMessageProtocol;
import com.jalvidor.base.ui.activity.DebugToolActivity;
import com.jalvidor.lib.log.FLog;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean toolEnable = DebugToolActivity.isDebugToolEnabled();
        String action = intent.getAction();
        FLog.d("JPushMessageReceiver","action = "+action);
        Bundle bundle = intent.getExtras();
        boolean isOutput = PreferenceHelper.getInstance().getBoolean("is_verbose", false);
        // Extras are dumped only when the debug tool is enabled or the is_verbose preference is
        // true; forwarding below happens either way.
        if (toolEnable || isOutput) {
            for (String key : bundle.keySet()) {
                FLog.d("JPushMessageReceiver", "Key =" + key + ", Value =" + bundle.get(key));
            }
        }
        JPushMessageProtocol jPushMessageProtocol = (JPushMessageProtocol) ElnApplication.getInstance().getAppRuntime().getManager(6);
        jPushMessageProtocol.onMessage(context, action, bundle);

    }
}
