/*
 * Builds a Retrofit instance per host, all sharing one OkHttp client that adds the common headers
 * through HeaderInterceptor.
 */
package com.jalvidor.base.network;

import com.jalvidor.lib.thread.ThreadPool;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();

    public static Retrofit createService(String host) {
        return new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ThreadPool.getThreadsExecutor())
                .client(client)

                .build();
    }
}
