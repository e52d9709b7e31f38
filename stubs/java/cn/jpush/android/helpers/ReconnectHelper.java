// Stand-in for the JPush client's ReconnectHelper (cn.jpush.android.helpers): starts the push
// service again with the action, intent flags and extras it was last started with, so it opens a
// new connection.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.service.PushService;

public final class ReconnectHelper {

    private ReconnectHelper() {
    }

    /** force connects even when the service thinks a connection is up. */
    public static void reconnect(Context context, boolean force, String action, int flags, Bundle extras) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction(action);
        intent.addFlags(flags);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(PushService.EXTRA_RECONNECT, force);
        context.startService(intent);
    }
}
