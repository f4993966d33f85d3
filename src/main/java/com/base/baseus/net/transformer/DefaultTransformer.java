package com.base.baseus.net.transformer;

import com.base.baseus.net.response.HttpResponse;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Runs a request on the io scheduler, delivers on the main thread, and unwraps the HttpResponse
 * through ErrorTransformer (payload or error).
 */
public class DefaultTransformer<T> implements FlowableTransformer<HttpResponse<T>, T> {

    @Override
    public Publisher<T> apply(Flowable<HttpResponse<T>> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ErrorTransformer.<T>getInstance());
    }
}
