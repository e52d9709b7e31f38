package com.jalvidor.base.common;

import android.util.Pair;

import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.sdCard.MultiCard;

/**
 * Server addresses and app paths. Every address comes from one setting, the system property
 * "eln.server" (the server's root URL, ending in "/"), read when this class loads.
 */
public class AppConfig {

    public static final String SERVER = System.getProperty("eln.server", "http://127.0.0.1:8080/");

    public static final String BASE_URL = SERVER + "api/";
    public static final String baseUrl = BASE_URL;
    public static final String apiBaseUrl = BASE_URL;
    public static final String HOST_URL = SERVER;
    public static final String hostUrl = HOST_URL;
    public static final String webBaseUrl = SERVER + "web/";
    public static final String PRACTICE_HOST_URL = SERVER + "practice/";
    public static final String referer = SERVER;

    public static class AppPath {
        public static final String ROOT_DIR = MultiCard.getInstance(BaseApplication.getInstance()).getRootDir();
        public static final String LOG_DIR = ROOT_DIR + "log/";
        public static final String logDir = LOG_DIR;
        public static final String IMAGE_DIR = ROOT_DIR + "image/";
        public static final String imageDir = IMAGE_DIR;
    }

    public static String getAppName() {
        return BaseApplication.getInstance().getString(com.jalvidor.base.R.string.app_name);
    }

    public static String getChannel() {
        return "base";
    }

    public static String getUserAgentSuffix() {
        return " ELN/" + DeviceUtil.VERSION;
    }

    public static String getUserAgentInfo() {
        return "ELN/" + DeviceUtil.VERSION;
    }

    /**
     * Downloads carry the same session headers as API calls (see HeaderInterceptor): the ticket
     * first, then the tenant.
     */
    public static String getHeaderKey() {
        return "ticket";
    }

    public static String getHeaderValue() {
        return PreferenceHelper.getInstance().getString("ticket");
    }

    public static String getAuthKey() {
        return "tenantId";
    }

    public static String getAuthValue() {
        return PreferenceHelper.getInstance().getString("tenantId");
    }

    public static String getHeaderName() {
        return getHeaderKey();
    }

    public static String getFirstHeaderName() {
        return getHeaderKey();
    }

    public static String getFirstHeaderValue() {
        return getHeaderValue();
    }

    public static String getSecondHeaderName() {
        return getAuthKey();
    }

    public static String getSecondHeaderValue() {
        return getAuthValue();
    }

    public static String getExtraHeaderName() {
        return getAuthKey();
    }

    public static String getExtraHeaderValue() {
        return getAuthValue();
    }

    /**
     * Splits a request URL into its server part and the path after it, without the query.
     */
    public static Pair<String, String> splitUrl(String url) {
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        int start = path.indexOf("://");
        int slash = path.indexOf('/', start < 0 ? 0 : start + 3);
        if (slash < 0) {
            return new Pair<>(path, "");
        }
        return new Pair<>(path.substring(0, slash), path.substring(slash + 1));
    }
}
