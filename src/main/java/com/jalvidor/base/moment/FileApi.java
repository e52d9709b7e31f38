/*
 * Generic file transfer calls where each request names its full URL through @Url. PUT or POST
 * uploads a raw body, GET downloads with extra query parameters, and every response comes back as
 * an unparsed body.
 */
package com.jalvidor.base.moment;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FileApi {
    @PUT
    Call<ResponseBody> uploadFile(@Url String url, @Body RequestBody file);

    @POST
    Call<ResponseBody> postFile(@Url String url, @Body RequestBody file);

    @GET
    Call<ResponseBody> downloadFile(@Url String downloadUrl, @QueryMap Map<String, String> params);
}
