/*
 * Adds fixed JSON headers, the stored ticket and tenantId, client version, platform and display
 * locale to every outgoing request before passing it on.
 */
package com.jalvidor.base.network;

import android.text.TextUtils;

import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    /**
     * Read once at class load; since it is public and static, reassigning it changes the locale
     * sent on later requests.
     */
    public static String locale = EnvironmentUtils.getDisplayLocale();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // header() replaces any existing value for the name rather than adding a duplicate.
        Request.Builder requestBuilder = request.newBuilder().header("Charset", "UTF-8").header("Content-Type", "application/json");

        // Read from preferences on each request, so a new ticket applies on the next call without
        // rebuilding the client.
        String ticket = PreferenceHelper.getInstance().getString("ticket");
        requestBuilder.header("ticket", ticket);

        String tenantId = PreferenceHelper.getInstance().getString("tenantId");
        requestBuilder.header("tenantId", tenantId);

        requestBuilder.header("version", "2.7");
        requestBuilder.header("tenant_code", "EXAMPLE");// saas code
        requestBuilder.header("os", "android");
        requestBuilder.header("app_version", DeviceUtil.VERSION);
        requestBuilder.header("is_saas", TextUtils.isEmpty("EXAMPLE") ? "1" : "0");
        requestBuilder.header("locale", locale);

        return chain.proceed(requestBuilder.build());
    }

}
