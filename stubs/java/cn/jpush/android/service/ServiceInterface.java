// Stand-in for the JPush client's ServiceInterface (cn.jpush.android.service): the service-side
// question whether the user stopped push.
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.PushPreferences;

public final class ServiceInterface {

    private ServiceInterface() {
    }

    public static boolean isStopped(Context context) {
        PushPreferences.init(context);
        return PushPreferences.isPushStopped();
    }
}
