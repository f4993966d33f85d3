package com.base.valvodex.net.callback;

import com.base.baseus.net.exception.ExceptionHandle;
import com.base.baseus.net.exception.ResponseThrowable;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

/**
 * A subscriber whose errors arrive as ResponseThrowable: one that is not is first turned into one
 * by ExceptionHandle.
 */
public abstract class ErrorSubscriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        if (e instanceof ResponseThrowable) {
            onError((ResponseThrowable) e);
        } else {
            onError(ExceptionHandle.handleException(e));
        }
    }

    public abstract void onError(ResponseThrowable ex);
}
