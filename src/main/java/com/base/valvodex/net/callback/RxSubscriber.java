/*
 * Adapts ErrorSubscriber so subclasses only implement onSuccess, which receives each item;
 * completion does nothing.
 */
package com.base.valvodex.net.callback;

public abstract class RxSubscriber<T> extends ErrorSubscriber<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    @Override
    public void onComplete() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
