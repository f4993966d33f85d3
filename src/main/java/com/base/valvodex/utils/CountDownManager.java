/*
 * Runs one shared once-per-second countdown that reports remaining seconds to a Callback on the
 * main thread. startCountDownTimer registers the singleton as an observer of the activity's
 * lifecycle, disposes any countdown in progress and subscribes a new one; ON_DESTROY calls cancel,
 * which disposes the subscription and clears the callback. Because instance and callback are
 * shared, a start from another screen replaces the earlier countdown, and after cancel setCallback
 * must run again before ticks are reported.
 */
package com.base.valvodex.utils;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CountDownManager implements LifecycleObserver {

    public static class Holder {
        public static final CountDownManager instance = new CountDownManager();

        public static CountDownManager getInstance() {
            return instance;
        }
    }

    public static CountDownManager getInstance() {
        return Holder.getInstance();
    }

    public DisposableObserver subscription;
    public Callback callback;

    private CountDownManager() {
    }

    /**
     * 销毁
     */
    public void cancel() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        callback = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy(){
        cancel();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public CountDownManager startCountDown(int s, ComponentActivity activity) {
        return startCountDownTimer(s, activity);
    }


    public CountDownManager startCountDownTimer(long seconds, ComponentActivity activity) {
        activity.getLifecycle().addObserver(this);
        // A one-element array lets the anonymous observer flip the flag, since captured locals
        // must be effectively final; it makes onStart fire just before the first tick.
        final boolean[] isFirst = {true};
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        // With seconds = 3 the interval emits 0, 1, 2 one second apart, mapped to 3, 2, 1, then
        // take completes the stream and onComplete fires; the first tick arrives after one second,
        // not at once.
        subscription = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(seconds)
                .map(aLong -> seconds - aLong)
                .subscribeWith(new DisposableObserver<Long>() {

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (isFirst[0]) {
                            isFirst[0] = false;
                            if (callback != null) callback.onStart();
                        }
                        if (callback != null) callback.onTick(aLong);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) callback.onComplete();
                    }
                });
        return this;

    }

    public interface Callback {
        void onTick(Long aLong);

        void onComplete();

        void onStart();
    }
}
