/*
 * Holds app-wide runtime state and a fixed table of nine business managers, indexed 0 to 8. Each
 * manager is created lazily on first request under a shared lock, and all are destroyed together
 * in onDestroy. Observers are routed to the managers they list through deliveryByManager. Static
 * helpers read the online and offline flags and the current user from stored preferences.
 * sendApiRequest carries an HTTP call issued by a script through Retrofit and returns the outcome
 * as a javascript:app_callback(...) string, which the DocumentManager in slot 4 runs.
 */
package com.jalvidor.base.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ApiErrorEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.BadgeManager;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.moment.DownloadManager;
import com.jalvidor.base.moment.FileApi;
import com.jalvidor.base.moment.JPushMessageProtocol;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.TeachManager;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.network.ApiCallback;
import com.jalvidor.base.network.ApiClient;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.AppRuntime;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.core.BusinessObserver;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ElnRuntime extends AppRuntime {

    /**
     * Holds the activity last passed to setCurrentActivity; it becomes null after
     * clearCurrentActivity.
     */
    private BaseActivity currentActivity;
    /**
     * modules
     */
    private BusinessManager[] managers;
    /**
     * The lock is static, so it guards manager creation across every ElnRuntime instance, not just
     * this one.
     */
    public static final ReentrantLock managerLock = new ReentrantLock();

    /**
     * Holds the timestamp stored by setLastTime; storing 0 also sets enabled back to true.
     */
    private long lastTime = 0;
    private boolean enabled = true;
    private boolean todaySigned = false;
    private long nextSignCheckTime = 0;


    /**
     * Calls onDestroy on each manager that has been created; a failure in one is logged and does
     * not stop the others. Requires that getManager has already run at least once, because
     * managers is only allocated there.
     */
    @Override
    public void onDestroy() {
        for (int i = 0; i < 9; i++) {
            BusinessManager manager = managers[i];
            if (manager != null) {
                try {
                    manager.onDestroy();
                } catch (Throwable e) {
                    FLog.e("ElnRuntime", e, null);
                }
            }
        }
    }

    @Override
    public BusinessManager getManager(int manager) {
        // Valid ids are 0 to 8, matching the nine slots and the cases in createManager. For
        // example, 9 or -1 throws.
        if (manager <= -1 || manager >= 9) {
            throw new IllegalArgumentException("manager id=" + manager + " isn't valid[0,8].");
        }
        // The null test is repeated after taking the lock so that two callers racing here don't
        // each allocate a fresh array and lose each other's managers.
        if (managers == null) {
            managerLock.lock();
            try {
                if (managers == null) {
                    managers = new BusinessManager[9];
                }
            } finally {
                managerLock.unlock();
            }
        }
        BusinessManager result = managers[manager];
        // Same pattern per slot: the slot is re-read under the lock so that only one instance is
        // built for each id.
        if (result == null) {
            managerLock.lock();
            try {
                result = managers[manager];
                if (result == null) {
                    // If construction throws, the error is logged and null is stored. The next
                    // call for this id then tries again, and callers must cope with a null result.
                    try {
                        result = createManager(manager);
                    } catch (Throwable throwable) {
                        FLog.e("ElnRuntime", throwable, "getManager()");
                    }
                    managers[manager] = result;
                }
            } finally {
                managerLock.unlock();
            }
        }
        return result;
    }

    /**
     * Maps ids 0 to 8 to the nine manager classes in case order; DocumentManager is id 4, which
     * sendApiRequest relies on. Any other id yields null.
     */
    private BusinessManager createManager(int manager) {
        BusinessManager result = null;
        switch (manager) {
            case 0:
                result = new LoginProtocol(this);
                break;
            case 1:
                result = new UserBusinessManager(this);
                break;
            case 2:
                result = new MomentManager(this);
                break;
            case 3:
                result = new ApiDataManager(this);
                break;
            case 4:
                result = new DocumentManager(this);
                break;
            case 5:
                result = new TeachManager(this);
                break;
            case 6:
                result = new JPushMessageProtocol(this);
                break;
            case 7:
                result = new DownloadManager(this);
                break;
            case 8:
                result = new BadgeManager(this);
                break;
        }
        return result;
    }

    /**
     * Registers the observer with each manager id returned by deliveryByManager, creating managers
     * as needed. It stops at the first out-of-range id or null manager, so later ids are skipped
     * while earlier registrations remain. For example, {1, 9, 2} registers with manager 1 only.
     */
    public void addObserver(BusinessObserver observer) {
        if (observer == null) {
            return;
        }
        int[] ops = observer.deliveryByManager();
        if (ops == null || ops.length == 0) {
            return;
        }
        for (int manager : ops) {
            if (manager <= -1 || manager >= 9) {
                return;
            }
            BusinessManager temp = getManager(manager);
            if (temp == null) {
                return;
            }
            temp.addObserver(observer);

        }
    }

    /**
     * Mirrors addObserver, with the same early return on a bad id or null manager. getManager may
     * create a manager only so the observer can be removed from it.
     */
    public void removeObserver(BusinessObserver observer) {
        if (observer == null) {
            return;
        }
        int[] ops = observer.deliveryByManager();
        if (ops == null || ops.length == 0) {
            return;
        }
        for (int manager : ops) {
            if (manager <= -1 || manager >= 9) {
                return;
            }
            BusinessManager temp = getManager(manager);
            if (temp == null) {
                return;
            }
            temp.removeObserver(observer);
        }
    }

    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = null;
        this.currentActivity = currentActivity;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void clearCurrentActivity() {
        this.currentActivity = null;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * Passing 0 switches enabled back to true before the value is stored; a nonzero value leaves
     * enabled unchanged.
     */
    public void setLastTime(long lastTime) {
        if (lastTime == 0) {
            setEnabled(true);
        }
        this.lastTime = lastTime;
    }

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }

    public long getNextSignCheckTime() {
        return nextSignCheckTime;
    }

    public void setNextSignCheckTime(long nextSignCheckTime) {
        this.nextSignCheckTime = nextSignCheckTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stores the flag as given; setLastTime(0) is the other path that sets it to true.
     */
    public void setEnabled(boolean isFirstInit) {
        this.enabled = isFirstInit;

    }


    /**
     * 是否是离线模式
     */
    public static boolean isOfflineMode() {

        return PreferenceHelper.getInstance().isFlagSet("key_offLineMode");
    }


    /**
     * 获取账号编码，不在线时返回 "0"
     */
    public static String getAccountCode() {
        UserInfo2 userInfo2 = UserInfo2.getInstance(BaseApplication.getInstance());

        return userInfo2 != null && isOnline() ? userInfo2.account_code : "0";
    }

    public static String getUserId() {
        UserInfo2 userInfo2 = UserInfo2.getInstance(BaseApplication.getInstance());

        // Same rule as getAccountCode: the result is "0" unless a UserInfo2 exists and the online
        // flag is set.
        return userInfo2 != null && isOnline() ? userInfo2.user_id : "0";
    }

    /**
     * 是否是在线模式
     */
    public static boolean isOnline() {

        // Defaults to false when the key was never stored, so nothing stored means not online.
        return PreferenceHelper.getInstance().getBooleanWithDefault("key_isOnline", false);
    }


    public static boolean isDownloadAppActive() {

        return PreferenceHelper.getInstance().getBooleanWithDefault("IS_DOWNLOAD_APPLICATION_ACTIVE", false);
    }




    /**
     * 进入离线模式
     */
    public void enterOfflineMode(Activity mActivity) {
        // The offline flag is set before the online check. It stays set even when the user is not
        // online and only the login-required toast is shown.
        PreferenceHelper.getInstance().setFlag("key_offLineMode", true).apply();
        if (ElnRuntime.isOnline()) {
            // With a stored study_arrange value, HomeActivity opens; without one,
            // MyDownloadActivity opens and a toast is shown.
            String arrange = PreferenceHelper.getInstance().getString("study_arrange", null);
            if (!TextUtils.isEmpty(arrange)) {
                Intent intent = new Intent(mActivity, HomeActivity.class);
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, MyDownloadActivity.class);
                mActivity.startActivity(intent);
                ToastUtil.showToast(mActivity, ElnApplication.getInstance().getString(R.string.enter_offline_mode));
            }
        } else {
            ToastUtil.showToast(mActivity, ElnApplication.getInstance().getString(R.string.need_login_to_offline_mode));
        }
        // The calling activity is finished on every path, including the one where the user is not
        // online.
        mActivity.finish();
    }

    /**
     * Built on the first sendApiRequest and reused afterwards; apiRetrofit also converts error
     * bodies in the failure callback.
     */
    private Retrofit apiRetrofit;
    private FileApi apiService;

    public void sendApiRequest(String isCallapi, String url, String callbackName, String method, String params) {
        // A null isCallapi or method drops the request, and the script gets no callback.
        if (isCallapi == null) {
            return;
        }
        if (method == null) {
            return;
        }

        if (apiRetrofit == null) {
            apiRetrofit = ApiClient.createService(AppConfig.baseUrl);
        }

        if (apiService == null) {
            apiService = apiRetrofit.create(FileApi.class);
        }

        Call<ResponseBody> call = null;
        // For GET, each key of the params JSON object becomes a string entry of the map passed to
        // downloadFile, using optString. For example, {"page":2} becomes page → "2". Invalid JSON
        // is logged, and the call goes out with an empty map.
        if ("GET".equalsIgnoreCase(method)) {
            Map<String, String> quarters = new HashMap<>();
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        quarters.put(key, jsonObject.optString(key, ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            call = apiService.downloadFile(url, quarters);
        } else if ("PUT".equalsIgnoreCase(method)) {
            // PUT and POST send params unchanged as an application/json body, or an empty body
            // when params is null.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), params == null ? "" : params);
            call = apiService.uploadFile(url, body);
        } else if ("POST".equalsIgnoreCase(method)) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), params == null ? "" : params);
            call = apiService.postFile(url, body);
        }
        // Methods other than GET, PUT and POST (compared ignoring case) produce no call, so the
        // script gets no callback.
        if (call == null) return;
        call.enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response, int what) {
                ResponseBody body = response.body();
                String result = null;
                try {
                    result = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = "";
                }
                // An empty body, or one that can't be read, is reported to the script as {}.
                if (TextUtils.isEmpty(result)) result = "{}";
                // The callback name is JSON-quoted so it becomes a string literal. For example,
                // callbackName cb and body [1,2] give javascript:app_callback("cb",[1,2]).
                String script = "javascript:app_callback(" + JSONObject.quote(callbackName) + "," + toScriptValue(result) + ")";
                DocumentManager mgr = (DocumentManager) ElnRuntime.this.getManager(4);
                mgr.runScript(true, isCallapi,script );
            }

            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int what) {
                // errorCode stays 0 when response is null or when converting the error body throws
                // IOException.
                int errorCode = 0;
                if (response != null) {
                    try {
                        ApiErrorEn errorEn = (ApiErrorEn) apiRetrofit.responseBodyConverter(ApiErrorEn.class, ApiErrorEn.class.getAnnotations()).convert(response.errorBody());
                        errorCode = errorEn.errorCode;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Every failure produces an object with appcall_status 0 and the code, e.g.
                // app_callback("cb",{"appcall_status":0, "errorCode":401}).
                String script = "javascript:app_callback(" + JSONObject.quote(callbackName) + ",{\"appcall_status\":0, \"errorCode\":" + Integer.toString(errorCode) + "})";
                DocumentManager mgr = (DocumentManager) ElnRuntime.this.getManager(4);
                mgr.runScript(true, isCallapi, script);
            }

        } );
    }

    /**
     * Turns a response body into a JavaScript value: objects and arrays are re-serialized, strings
     * become quoted literals, and numbers and booleans print as they are. Only the first JSON
     * value is read, and anything else, such as JSON null or invalid JSON, becomes {}. For
     * example, "42" yields 42 and "null" yields {}.
     */
    private static String toScriptValue(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value.toString();
            }
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            if (value instanceof Number || value instanceof Boolean) {
                return String.valueOf(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }
}
