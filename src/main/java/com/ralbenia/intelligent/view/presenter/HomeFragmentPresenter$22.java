/*
 * Turns the outcome of a car-record set-date HTTP request into an RxJava stream. Success, failure
 * and timeout each emit one status string and then complete the emitter. A subscriber therefore
 * gets exactly one item from this callback and never an onError signal.
 */
package com.ralbenia.intelligent.view.presenter;

import com.valvodex.carrecordsdk.bean.BaseRspData;
import com.valvodex.carrecordsdk.net.http.HttpUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.core.ObservableEmitter;

    class HomeFragmentPresenter$22 implements HttpUtils.HttpCallBack<BaseRspData> {
        public final ObservableEmitter emitter;
        public final HomeFragmentPresenter presenter;

        public HomeFragmentPresenter$22(HomeFragmentPresenter homeFragmentPresenter, ObservableEmitter observableEmitter) {
            this.presenter = homeFragmentPresenter;
            this.emitter = observableEmitter;
        }

        @Override
        public void onSuccess(BaseRspData baseRspData) {
            Logger.d("car record set date success");
            this.emitter.onNext("car record task set date completed");
            this.emitter.onComplete();
        }

        @Override
        public void onFail(String str) {
            Logger.d("car record set date fail");
            // The failure reason in str is dropped; only the fixed status text reaches the
            // subscriber.
            this.emitter.onNext("car record task set date fail");
            this.emitter.onComplete();
        }

        @Override
        public void timeOut() {
            // Unlike the other two outcomes, a timeout is not logged before it is emitted.
            this.emitter.onNext("car record task set date timeout");
            this.emitter.onComplete();
        }
    }
