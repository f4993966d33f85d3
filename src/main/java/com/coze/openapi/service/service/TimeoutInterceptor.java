/*
 * Applies per-request OkHttp timeouts read from a BaseReq attached as the request tag. Requests
 * without that tag pass through unchanged. Each non-null connect, read or write value, in
 * milliseconds, replaces the client default for that request only, and null keeps the default.
 */
package com.coze.openapi.service.service;

import com.coze.openapi.client.common.BaseReq;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Object tag = request.tag(BaseReq.class);
    if (!(tag instanceof BaseReq)) {
      return chain.proceed(request);
    }
    BaseReq baseReq = (BaseReq) tag;

    if (baseReq.getConnectTimeout() != null) {
      // withConnectTimeout returns a new chain rather than changing this one, so the result must
      // be reassigned before proceed is called.
      chain = chain.withConnectTimeout(baseReq.getConnectTimeout(), TimeUnit.MILLISECONDS);
    }
    if (baseReq.getReadTimeout() != null) {
      chain = chain.withReadTimeout(baseReq.getReadTimeout(), TimeUnit.MILLISECONDS);
    }
    if (baseReq.getWriteTimeout() != null) {
      chain = chain.withWriteTimeout(baseReq.getWriteTimeout(), TimeUnit.MILLISECONDS);
    }
    return chain.proceed(request);
  }
}
