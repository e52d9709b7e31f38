/*
 * Retrofit callback base that handles server errors itself before handing each reply to a subclass
 * hook: status 200 goes to handleSuccess, and anything else goes to handleFailure. For a non-200
 * reply, the error body is parsed into ApiErrorEn, and the result may log the user out, open the
 * password change screen or show a toast. A transport failure shows a network toast. showErrors
 * gates those toasts, and errorNotified records that one was shown.
 */
package com.jalvidor.base.network;

import android.text.TextUtils;
import android.util.Pair;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ApiErrorEn;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.base.ui.activity.PasswordChangeActivity;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {
    protected String requestTag;
    protected boolean showErrors = false;
    /**
     * Set to true once this class has shown a toast, so a subclass can avoid a second message; it
     * is never reset here.
     */
    protected boolean errorNotified = false;


    public ApiCallback() {
        showErrors = true;
    }

    public ApiCallback(boolean show) {
        showErrors = show;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int code = response.code();
        FLog.d("DXCallback", "onResponse() url[" + getUrlTag(call) + "]" + code);

        if (code == 200) {
            handleSuccess(call, response, code);
        } else {
            // This runs before the subclass hook, so showErrors and errorNotified are already
            // updated when handleFailure reads them.
            noHttpOK(call, code, response == null ? null : response.errorBody());
            handleFailure(call, null, response, code);
        }
    }

    protected void noHttpOK(Call<T> call, int code, ResponseBody errorBody) {
        ApiErrorEn error = null;
        String json = "";
        if (errorBody != null) {
            BufferedSource source = errorBody.source();
            try {
                // Pulls the whole body into the buffer. An IOException is only printed, and
                // whatever was buffered is still read below.
                source.request(Long.MAX_VALUE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Buffer buffer = source.buffer();
            try {
                Charset UTF8 = Charset.forName("UTF-8");
                // Reads a clone, so the buffer keeps its bytes and the body can still be consumed
                // afterwards.
                json = buffer.clone().readString(UTF8);
                FLog.d("DXCallback", "noHttpOK() " + json.replaceAll("[\\\\]+n[\\\\]+t", "\n\t"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            // With no body or bad JSON, error stays null, and only the status checks below apply.
            error = GsonUtil.fromJson(json, ApiErrorEn.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A 403 logs the user out whatever showErrors says, and shows no toast.
        if (code == 403) {
            ElnRuntime appRuntime = (ElnRuntime) BaseApplication.getInstance().getAppRuntime();
            LoginProtocol manager = (LoginProtocol) appRuntime.getManager(0);
            manager.logout(appRuntime, false);
        } else if (code == 502) {
            if (showErrors) {
                ToastUtil.showLongToast(BaseApplication.getInstance(),
                        BaseApplication.getInstance().getString(R.string.error_network) + "(502)");
                errorNotified = true;
            }
        } else if (error != null) {
            String msg = error.message;

            if (code == 402 && error.errorCode == 10000) {
                // This flag stays off for any later reply handled by the same callback instance.
                showErrors = false;
            }

            if (code == 400 && error.errorCode == 123456) {
                // Requests whose tag contains any of these three fragments are left alone; every
                // other request opens the password change screen.
                if (!getUrlTag(call).contains("sta(24)add") && !getUrlTag(call).contains("badge")
                        && !getUrlTag(call).contains("lock")) {
                    PasswordChangeActivity.start(BaseApplication.getInstance());
                }
            }
            if (!TextUtils.isEmpty(msg) && showErrors) {
                ToastUtil.showToast(BaseApplication.getInstance(), msg);
                errorNotified = true;
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t != null) {
            if (showErrors) {
                ToastUtil.showLongToast(BaseApplication.getInstance(),
                        BaseApplication.getInstance().getString(R.string.error_network));
                errorNotified = true;
            }

            FLog.d("DXCallback", "onFailure() url[" + getUrlTag(call) + "]" + t.getMessage());
        }
        handleFailure(call, t, null, -1);
    }

    public abstract void handleSuccess(Call<T> call, Response<T> response, int code);

    public abstract void handleFailure(Call<T> call, Throwable t, Response<T> response, int code);

    public final String getUrlTag(Call<T> call) {
        // Filled on the first call and then reused, so one instance keeps the tag of the first
        // call it sees.
        if (requestTag != null) {
            return requestTag;
        }
        // The second half of the split URL is shortened by getUrlBodyTag and joined to the first
        // half with a slash.
        Pair<String, String> info = AppConfig.splitUrl(call.request().url().toString());

        requestTag = info.first + "/" + StringUtils.getUrlBodyTag(info.second);

        return requestTag;
    }
}
