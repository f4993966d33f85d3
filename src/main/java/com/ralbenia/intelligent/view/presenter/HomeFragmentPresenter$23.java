/*
 * Adapts the car-record set-time HTTP callback to an RxJava emitter. Every outcome, whether
 * success, failure or timeout, becomes one descriptive string followed by completion. Failures and
 * timeouts therefore arrive as ordinary items rather than as errors.
 */
package com.ralbenia.intelligent.view.presenter;

import com.valvodex.carrecordsdk.bean.BaseRspData;
import com.valvodex.carrecordsdk.net.http.HttpUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.core.ObservableEmitter;

    class HomeFragmentPresenter$23 implements HttpUtils.HttpCallBack<BaseRspData> {
        public final ObservableEmitter emitter;
        public final HomeFragmentPresenter presenter;

        public HomeFragmentPresenter$23(HomeFragmentPresenter homeFragmentPresenter, ObservableEmitter observableEmitter) {
            this.presenter = homeFragmentPresenter;
            this.emitter = observableEmitter;
        }

        @Override
        public void onSuccess(BaseRspData baseRspData) {
            Logger.d("car record set time success");
            this.emitter.onNext("car record task set time completed");
            this.emitter.onComplete();
        }

        @Override
        public void onFail(String str) {
            Logger.d("car record set time fail");
            // The str argument carrying the failure detail is not forwarded; the subscriber only
            // sees the fixed fail text.
            this.emitter.onNext("car record task set time fail");
            this.emitter.onComplete();
        }

        @Override
        public void timeOut() {
            // No log line here, unlike the success and failure branches.
            this.emitter.onNext("car record task set time timeout");
            this.emitter.onComplete();
        }
    }
