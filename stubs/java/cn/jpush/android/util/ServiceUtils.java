// Stand-in for the JPush client's ServiceUtils (cn.jpush.android.util): the push services of the
// other apps on the device (services answering the JPush service action), which the client wakes
// so one of them keeps a connection.
package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.service.PushService;

public final class ServiceUtils {

    private ServiceUtils() {
    }

    public static List<ComponentName> getServiceComponents(Context context) {
        List<ComponentName> components = new ArrayList<>();
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(PushService.ACTION_SERVICE), 0);
        if (services == null) {
            return components;
        }
        for (ResolveInfo info : services) {
            if (info.serviceInfo != null && !context.getPackageName().equals(info.serviceInfo.packageName)) {
                components.add(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            }
        }
        return components;
    }
}
