/*
 * Turns a callback-style Business request into a blocking call. The caller hands listener() to the
 * request and then calls await() on the same instance, which blocks on a one-shot latch until
 * either callback fires or 30 seconds pass. Each callback stores its response or result in a field
 * before counting the latch down, so await reads them only after release.
 */
package com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 线程安全的同步调用辅助类。使用 CountDownLatch 将异步 listener 转为同步调用。
 */
public class SyncCall<T> {

  private static final long DEFAULT_TIMEOUT_SECONDS = 30;

  private final CountDownLatch latch = new CountDownLatch(1);
  private BusinessResponse error;
  private T result;

  public T await() throws BusinessException {
    try {
      // A false return means the 30-second wait ran out, so a request that never calls back ends
      // as a TIMEOUT exception instead of blocking forever.
      if (!latch.await(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
        throw new BusinessException("TIMEOUT", "request timeout after " + DEFAULT_TIMEOUT_SECONDS + "s");
      }
    } catch (InterruptedException e) {
      // Catching InterruptedException clears the interrupt flag, so it is set again for callers
      // further up the stack.
      Thread.currentThread().interrupt();
      throw new BusinessException("INTERRUPTED", "thread interrupted");
    }
    if (error != null) {
      throw new BusinessException(
          error.getErrorCode() != null ? error.getErrorCode() : "",
          error.getErrorMsg() != null ? error.getErrorMsg() : "unknown error");
    }
    return result;
  }

  public Business.ResultListener<T> listener() {
    return new Business.ResultListener<T>() {
      @Override
      public void onFailure(BusinessResponse response, T t, String s) {
        // The field is written before countDown so the thread released from await sees it.
        error = response;
        latch.countDown();
      }

      @Override
      public void onSuccess(BusinessResponse response, T t, String s) {
        result = t;
        latch.countDown();
      }
    };
  }
}
