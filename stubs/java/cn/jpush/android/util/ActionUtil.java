// Stand-in for the JPush client's ActionUtil (cn.jpush.android.util): the detail reported with a
// stopped download - the target package and the version of it installed ("" when none), as JSON.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionUtil {

    private ActionUtil() {
    }

    public static String getDetail(Context context, String targetId) {
        String installed = "";
        if (targetId != null && !targetId.isEmpty()) {
            try {
                installed = context.getPackageManager().getPackageInfo(targetId, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                installed = "";
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("target", targetId == null ? "" : targetId);
            json.put("installed_version", installed == null ? "" : installed);
        } catch (JSONException e) {
            // only non-finite numbers are refused, and none are put here
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
