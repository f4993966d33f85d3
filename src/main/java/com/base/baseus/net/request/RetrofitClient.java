/*
 * Builds typed Retrofit service proxies over a shared OkHttpClient and base URL. Both are kept in
 * static fields, so the constructor and setBaseUrl change the values that every instance uses in
 * its later builder calls.
 */
package com.base.baseus.net.request;

import com.base.baseus.net.factory.ExGsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 功能：Retrofit请求类
 */
public class RetrofitClient {
    private static Retrofit retrofit;
    private static String baseUrl;
    private static OkHttpClient mOkHttpClient;

    public RetrofitClient(String baseUrl, OkHttpClient client) {
        RetrofitClient.baseUrl = baseUrl;
        RetrofitClient.mOkHttpClient = client;
    }

    /**
     * 构建Retrofit
     */
    public <T> T builder(Class<T> clazz) {
        // Only the base URL is checked; a null client reaches Retrofit.Builder as it is.
        if (baseUrl == null) throw new RuntimeException("baseUrl is null!");
        if (clazz == null) throw new RuntimeException("api Service is null!");
        // A new Retrofit is built on every call. The scalars converter is added first, so it
        // handles String and primitive bodies before Gson sees them.
        retrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(ExGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    /**
     * Returns this so that a call to builder() can be chained right after it.
     */
    public RetrofitClient setBaseUrl(String baseUrl) {
        RetrofitClient.baseUrl = baseUrl;
        return this;
    }
}
