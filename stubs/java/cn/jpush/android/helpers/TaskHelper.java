// Stand-in for the JPush client's TaskHelper (cn.jpush.android.helpers): checks a download task's
// target - whether the package checkName is installed, at version checkValue when one is given.
package cn.jpush.android.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class TaskHelper {

    private TaskHelper() {
    }

    public static boolean check(String checkName, String checkValue, Context context) {
        if (checkName == null || checkName.isEmpty()) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(checkName, 0);
            return checkValue == null || checkValue.isEmpty() || checkValue.equals(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
