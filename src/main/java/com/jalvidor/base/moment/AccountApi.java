/*
 * Retrofit endpoint definitions for account actions. LoginProtocol builds the implementation and
 * reports each result under the same path string, which AccountObserver matches on.
 */
package com.jalvidor.base.moment;

import com.jalvidor.base.common.entity.LoginInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AccountApi {
    @POST("certification/center/login")
    Call<LoginInfo> login(@Body Map<String, String> params);

    @GET("getDynamicCode")
    Call<Void> getDynamicCode(@QueryMap(encoded = true) Map<String, String> params);

    @POST("account/changePassByBindedPhone")
    Call<Void> changePasswordByPhone(@Body Map<String, String> params);

    @GET("findPwdByMobile")
    Call<Map<String, String>> findPasswordByMobile(@Query("tenant_code") String code, @Query("mobile_phone") String mobile, @Query("valid_code") String vcode);

    @GET("certification/center/logout")
    Call<Void> logout();
}
