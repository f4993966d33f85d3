package com.galnevex.businesssdk.utils;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a request's failure into the error its subscriber sees: an HTTP failure states its status
 * code, a connection failure says the network failed, anything else stays as it is.
 */
public class RxErrorHandler {

    public static Throwable error(Throwable e) {
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            return new IOException("HTTP " + http.code() + ": " + http.message(), e);
        }
        if (e instanceof IOException) {
            return new IOException("网络请求失败: " + e.getMessage(), e);
        }
        return e;
    }
}
