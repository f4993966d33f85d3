/*
 * Fetches files over HTTP through a Retrofit streaming service and hands the raw ResponseBody to
 * caller callbacks. download and downloadWithName build a fresh Retrofit per call with a private
 * single-thread callback executor, which is shut down once the result arrives, and they fetch the
 * instance's url field. downloadModelResouce instead reuses the static retrofit built lazily by
 * getInstance and takes the address as a parameter, carrying name and version through to
 * DownloadCallBack1. Non-2xx responses become onFailure("HTTP <code>") in every path, and network
 * errors pass on the throwable's message.
 */
package com.base.module_common.download;

import com.orhanobut.logger.Logger;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadManager {

    /**
     * Shared client for downloadModelResouce; it stays null until getInstance first runs, so
     * getInstance must come before any downloadModelResouce call.
     */
    public static Retrofit retrofit = null;

    /**
     * Created eagerly with the no-arg constructor, so its url is null unless assigned; download
     * and downloadWithName read that field.
     */
    public static DownloadManager instance = new DownloadManager();

    public DownloadManager() {
    }

    public String url;

    public static DownloadManager getInstance() {
        // Built only on the first call, and later calls reuse it; its single callback thread
        // delivers downloadModelResouce results one after another.
        if (null == retrofit) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://cdn.example/")
                    .client(DownloadManager.createOkHttpClient())
                    .callbackExecutor(Executors.newSingleThreadExecutor())
                    .build();
        }

        return instance;
    }

    public DownloadManager(String url) {
        this.url = url;
    }

    /** 下载 url 对应的文件
     */
    public void download(final DownloadCallBack callBack)
    {
        // Private executor per request: Retrofit runs this call's callback on it, so it must be
        // shut down afterwards or its non-daemon thread stays alive.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        // No client is set here, so Retrofit uses a default OkHttpClient rather than the
        // 60-second, HTTP/1.1 settings of createOkHttpClient.
        new Retrofit.Builder()
                .baseUrl("https://cdn.example/")
                .callbackExecutor(executor)
                .build()
                .create(DownloadInterface.class)
                .downloadFile(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // shutdown runs on the executor's own thread; it only refuses new tasks,
                        // so this callback still finishes and the thread then ends.
                        executor.shutdown();
                        if (!response.isSuccessful()) {
                            // For example, a 404 reaches the caller as "HTTP 404", and the error
                            // body is not passed on.
                            callBack.onFailure("HTTP " + response.code());
                            return;
                        }
                        callBack.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        executor.shutdown();
                        callBack.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * 下载资源文件 带版本号
     * @param callBack 带文件名、版本号
     * @param name 设置文件的名字
     * @param version 版本号
     * @param urlSuffix 下载资源文件的地址
     */
    public void downloadModelResouce(DownloadCallBack1 callBack, String name, int version, String urlSuffix){
        // urlSuffix may be relative, resolved against the base URL, or absolute. Nothing is shut
        // down here because the callback executor is shared by all such calls.
        retrofit.create(DownloadInterface.class)
                .downloadFile(urlSuffix)
                .enqueue(new DownloadResouceCallBack(name, version) {
                    @Override
                    public void onError(Throwable throwable) {
                        callBack.onFailure(throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(Response response, String name, int version) {
                        if (!response.isSuccessful()) {
                            callBack.onFailure("HTTP " + response.code());
                            return;
                        }
                        // The callback type is raw, so body() returns Object and must be cast;
                        // name and version come from the values captured when the callback was
                        // created.
                        callBack.onResourceSuccess((ResponseBody) response.body(), name, version);
                    }
                });
    }

    /** 下载 url 对应的文件，回调时带上文件名
     */
    public void downloadWithName(DownloadCallBack callBack, String name){
        // Any exception thrown while building or enqueuing is only logged, and callBack then
        // receives nothing.
        try{
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            // This local retrofit shadows the static field; it uses createOkHttpClient and its own
            // executor, so it is independent of getInstance.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://cdn.example/")
                    .client(DownloadManager.createOkHttpClient())
                    .callbackExecutor(executor)
                    .build();

            retrofit.create(DownloadInterface.class).downloadFile(url).enqueue(new MyCallBack(name) {
                @Override
                public void onError(Throwable throwable) {
                    executor.shutdown();
                    callBack.onFailure(throwable.getMessage());
                }

                @Override
                public void onSuccess(Response response, String name) {
                    executor.shutdown();
                    if (!response.isSuccessful()) {
                        callBack.onFailure("HTTP " + response.code());
                        return;
                    }
                    callBack.onSuccessNamed((ResponseBody) response.body(), name);
                }
            });
        }catch (Exception e){
            Logger.d("downloadWithName-->"+e.getMessage());
        }
    }

    /**
     * Inner callback that captures name at creation and routes Retrofit's two outcomes to onError
     * or onSuccess. It also keeps the latest response or throwable in public fields.
     */
    public abstract class MyCallBack implements Callback {
        public Response response;
        public Throwable throwable;
        public String name;

        public MyCallBack(String name){
            this.name = name;
        }

        public abstract void onError(Throwable throwable);

        public abstract void onSuccess(Response response, String name);

        @Override
        public void onFailure(Call call, Throwable throwable) {
            this.throwable = throwable;
            onError(throwable);
        }

        @Override
        public void onResponse(Call call, Response response) {
            this.response = response;
            onSuccess(response, name);
        }
    }

    /**
     * Same pattern as MyCallBack, but it also carries version, so the success hook can report
     * which version was fetched.
     */
    public abstract class DownloadResouceCallBack implements Callback {
        public Response response;
        public Throwable throwable;
        public String name;
        public int version;

        public DownloadResouceCallBack(String name, int version) {
            this.name = name;
            this.version = version;
        }

        public abstract void onError(Throwable throwable);

        public abstract void onSuccess(Response response, String name, int version);

        @Override
        public void onFailure(Call call, Throwable throwable) {
            this.throwable = throwable;
            onError(throwable);
        }

        @Override
        public void onResponse(Call call, Response response) {
            this.response = response;
            onSuccess(response, name, version);
        }
    }

    /**
     * Connect, write and read each get a 60-second timeout, and limiting protocols to HTTP/1.1
     * stops OkHttp from negotiating HTTP/2.
     */
    public static OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)

                //修改 HTTP 版本。
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
    }
}
