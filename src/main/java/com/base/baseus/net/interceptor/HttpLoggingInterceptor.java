package com.base.baseus.net.interceptor;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each request's method and url, and the answer's code, time and body (read through a peek,
 * so the caller still gets the whole body).
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final long MAX_LOGGED_BODY = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.d("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Logger.e("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        ResponseBody body = response.peekBody(MAX_LOGGED_BODY);
        Logger.d("<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)\n" + body.string());
        return response;
    }
}
