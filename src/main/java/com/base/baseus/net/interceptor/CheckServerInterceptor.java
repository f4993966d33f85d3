/*
 * Turns failed HTTP calls into a ConnectException and starts a server status check, without
 * starting more than one check every two seconds. Each failure is pushed into a shared
 * PublishSubject, and the subscription made in the constructor turns those pushes into calls to
 * CheckServerStatesUtils.checkServerStates().
 */
package com.base.baseus.net.interceptor;

import android.annotation.SuppressLint;

import com.base.valvodex.utils.CheckServerStatesUtils;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CheckServerInterceptor implements Interceptor {
    private PublishSubject<Object> mPub = PublishSubject.create();

    @SuppressLint("CheckResult")
    public CheckServerInterceptor() {
        // throttleFirst passes on the first failure in each 2000 ms window and drops the rest, so
        // ten failed calls in one second start one status check.
        mPub.throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(o -> CheckServerStatesUtils.checkServerStates());
    }

    @SuppressLint("CheckResult")
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        try {
            Request request = chain.request();
            response = chain.proceed(request);
        } catch (ConnectException e) {
            e.printStackTrace();
        }
        // A null response means the connection failed; isSuccessful is false for any code outside
        // 200–299. Either way the response is closed and the same ConnectException is thrown.
        if (response == null || !response.isSuccessful()) {
            mPub.onNext(0);
            if (response != null) {
                response.close();
            }
            throw new ConnectException("Remote service downtime");
        }
        if (response.body() != null && response.body().contentType() != null) {
            // Reads the whole body into memory as a string and wraps it in a new body. A body with
            // no content type is passed through unread.
            ResponseBody responseBody = ResponseBody.create(response.body().contentType(), response.body().string());
            response = response.newBuilder().body(responseBody).build();
        }
        return response;
    }
}
