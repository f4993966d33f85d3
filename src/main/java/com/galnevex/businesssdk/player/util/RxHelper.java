/*
 * Wraps RxJava 3 Single plumbing for two uses: running a callback on the io scheduler, and a
 * reusable transformer that subscribes upstream on io, delivers results on the Android main thread
 * and maps errors through RxErrorHandler. networkTransformer is private and is reached only
 * through threadScheduler.
 */
package com.galnevex.businesssdk.player.util;

import androidx.annotation.NonNull;

import com.galnevex.businesssdk.utils.RxAsyncSingleSubscribe;
import com.galnevex.businesssdk.utils.RxErrorHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxHelper {

    public static Disposable asyncSingleCreate(final RxAsyncSingleSubscribe subscribe) {
        // Subscribes at once with no consumers; the returned Disposable lets the caller cancel the
        // pending work.
        return asyncSingleOnSubscribe(subscribe).subscribe();
    }

    public static Single<Object> asyncSingleOnSubscribe(final RxAsyncSingleSubscribe subscribe) {
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<Object> emitter) throws Throwable {
                // The emitter is never signalled, so the Single never emits a value. An exception
                // from the callback becomes the Single's error, which asyncSingleCreate's
                // no-argument subscribe() hands to RxJavaPlugins' global error handler.
                if (subscribe != null) {
                    subscribe.subscribe();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private static <T> SingleTransformer<T, T> networkTransformer() {
        return new SingleTransformer<T, T>() {
            @NonNull
            @Override
            public SingleSource<T> apply(@NonNull Single<T> upstream) {
                return upstream.onErrorResumeNext(new Function<Throwable, SingleSource<? extends T>>() {
                    @Override
                    public SingleSource<? extends T> apply(@NonNull Throwable e) throws Exception {
                        // Swaps the original Throwable for whatever RxErrorHandler.error builds
                        // from it, so the stream stays in the error state.
                        return Single.error(RxErrorHandler.error(e));
                    }
                });
            }
        };
    }

    /**
     * 线程调度器
     */
    public static <T> SingleTransformer<T, T> threadScheduler() {
        return new SingleTransformer<T, T>() {
            @NonNull
            @Override
            public SingleSource<T> apply(@NonNull Single<T> upstream) {
                // Because compose comes after observeOn, the error mapping and all downstream
                // callbacks run on the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(networkTransformer());
            }
        };
    }
}
