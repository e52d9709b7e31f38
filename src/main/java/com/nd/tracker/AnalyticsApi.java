package com.nd.tracker;

import android.app.Activity;
import android.content.Context;

import com.nd.tracker.debug.DebugFlags;
import com.nd.tracker.log.Logger;

/**
 * Provide lower-level api to collect various data. User can use these api to collect data by manual hooking, instead of using
 * auto activity tracking.
 */
public final class AnalyticsApi {

    /**
     * Init Library.<br>
     * Then we can use other Apis in this class to collect data.<br>
     *
     * @param context   Context
     * @param debugMode if output debug info,false is recommended for release environment.<br>
     *                  application context is recommended.<br>
     *                  设置日志是否打印，上线前设置为false
     */
    public static void init(Context context, boolean debugMode) {
        // Only true turns debug on; passing false leaves any earlier debug setting in place rather
        // than clearing it.
        if (debugMode) {
            DebugFlags.setDebug(debugMode);
        }
        // Every other call here is a no-op until this init succeeds, which needs an Application
        // context, an app key and a server url.
        SessionController.init(context);
    }

    /**
     * 监听所有页面的生命周期
     *
     * @return 是否start成功(Build.VERSION.SDK_INT < 14时不支持)
     */
    public static boolean startActivityTracking() {
        // Returns false if init has not completed or the platform is below API 14.
        return SessionController.startActivityTracking();
    }

    /**
     * Call in page onResume.<br>
     * 页面resume的时候调用
     *
     * @param pageOnResume the resumed activity
     */
    public static void onPageResume(Activity pageOnResume) {
        SessionController.onPageResume(pageOnResume);
    }

    /**
     * Call in page onPause.<br>
     * 页面pause的时候调用
     *
     * @param pageOnPause the paused activity
     */
    public static void onPagePause(Activity pageOnPause) {
        SessionController.onPagePause(pageOnPause);
    }

    /**
     * Session Timeout(app background survival time).just set ,and may not effect immediately.<br>
     * APP退后台的时长
     *
     * @param milliseconds between 15,000 and 3,600,000(1 hour)
     */
    public static void setSessionTimeout(long milliseconds) {
        // Values outside 15,000 to 3,600,000 ms are silently ignored and the previous timeout is
        // kept.
        SessionController.setSessionTimeout(milliseconds);
    }

    /**
     * Login using default provider(cloud_atlas).<br>
     * 用户登录
     *
     * @param uid user id.If same as last time,will ignore
     */
    public static void login(String uid) {
        // A null uid is ignored; a different uid first logs out the previous user.
        SessionController.login(uid);
    }

    /**
     * Logout, the user id is cleared and a new session starts.<br>
     * 用户注销
     */
    public static void logout() {
        SessionController.logout();
    }

    /**
     * Track a simple onEvent. like it，forward，comment,share .<br>
     * 页面上需求确定了埋点，就可以在相应的点击事件中调用此方法统计.
     *
     * @param eventIdString event id
     */
    public static void onEvent(String eventIdString) {
        SessionController.trackEvent(eventIdString);
    }

    /***
     * 是否设置debug模式.<br>
     * 测试时设为true，正式环境设为false
     *
     * @param isDebug 是否日志记录
     */
    public static void setDebugMode(boolean isDebug) {
        // This toggles the Logger only, unlike the debug flag set by init which also makes
        // internal exceptions rethrow.
        Logger.setEnabled(isDebug);
    }
}
