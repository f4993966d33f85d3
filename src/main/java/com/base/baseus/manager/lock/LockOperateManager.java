/*
 * Asks a lock service over HTTP, through Retrofit and OkHttp, whether a user's device is
 * write-locked, and releases that lock. One lazily created instance is shared by callers.
 * checkLock waits for the answer and turns the reply text into a boolean, while releaseLock sends
 * its request in the background and only logs the outcome. Each call builds its own Retrofit and
 * OkHttpClient from the current base URL, so a new devicecloud.lock.url or baseUrl value is picked
 * up on the next call.
 */
package com.base.baseus.manager.lock;

import com.base.baseus.net.factory.ExGsonConverterFactory;
import com.orhanobut.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LockOperateManager {
    public static LockOperateManager instance;
    /**
     * Used as the connect, write and read timeout of every client this class builds.
     */
    public final int timeoutSeconds = 60;
    // The setting devicecloud.lock.url, while given, stands in for it, e.g. for a cloud on this machine.
    public String baseUrl = "http://link-cn.example:8888";

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LockOperateManager getInstance() {
        if (instance == null) {
            instance = new LockOperateManager();
        }
        return instance;
    }

    /**
     * 判断当前用户这台设备是否已锁定
     * @param userName 当前用户
     * @param deviceSn 设备sn
     */
    public boolean checkLock(String userName, String deviceSn) {
        // Gives true only when the reply body's text contains "code=0". A null body, a failed
        // request or any exception all give false.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("devicecloud.lock.url", baseUrl))
                .client(createHttpClient())
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(ExGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        LockOperateInterface lockInterface = retrofit.create(LockOperateInterface.class);
        Call<Object> call = lockInterface.checkWriteLock(userName,deviceSn);
        try {
            // execute() blocks the calling thread until the reply arrives or one of the 60-second
            // timeouts ends the request.
            Response<Object> response = call.execute();
            if(response.body()!=null){
                String result = response.body().toString();

                Logger.d("[checkLock]---" + result);
                    // This is a plain substring test. For example, a body whose text reads
                    // {code=0, msg=ok} passes, and text without "code=0" fails.
                    if(result.indexOf("code=0")>=0){
                        return true;
                    }
                    return  false;
            }

        } catch (Exception e) {
            Logger.d("[checkLock]" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns a new client on every call, with timeoutSeconds applied to connect, write and read.
     */
    public final OkHttpClient createHttpClient() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        return httpBuilder.build();
    }

    /**
     * 释放当前用户锁定的设备
     */
    public void releaseLock(String userName, String deviceSn) {
        // Returns at once, and the result is only logged.
        ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("devicecloud.lock.url", baseUrl))
                .client(createHttpClient())
                .callbackExecutor(callbackExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LockOperateInterface lockInterface = retrofit.create(LockOperateInterface.class);
        Call<Object> call = lockInterface.releaseWriteLock(userName, deviceSn);

        // Retrofit runs onFailure or onResponse on callbackExecutor. Each of them shuts the
        // executor down once it has logged, so the executor's single thread can end.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call call, Throwable error) {
                Logger.d("[releaseLock]---" + error.getMessage());
                callbackExecutor.shutdown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.d("[releaseLock]---" + response.body());
                callbackExecutor.shutdown();
            }
        });
    }
}
