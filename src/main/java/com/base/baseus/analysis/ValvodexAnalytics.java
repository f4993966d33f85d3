/*
 * Sends analytics events to a stat service through one lazily created shared instance. getInstance
 * must run first: only on the first call does it build the StatSDKImpl service and call init with
 * the given context, so contexts passed on later calls are ignored. Each report method drops null
 * input, runs the service request on the io scheduler and delivers the result on the main thread.
 * Success is ignored, and an error is logged only when it carries a non-empty message. The three
 * methods differ only in the service call they use: a one-element batch, a device event or an
 * immediate event.
 */
package com.base.baseus.analysis;

import android.content.Context;
import android.text.TextUtils;

import com.base.baseus.model.EmptyBean;
import com.base.valvodex.net.callback.RxSubscriber;
import com.base.baseus.net.exception.ResponseThrowable;
import com.base.valvodex.router.impl.StatSDKImpl;
import com.base.valvodex.router.provider.StatSDKServices;
import com.valvodex.model.analysis.EventBean;
import com.valvodex.model.analysis.EventBeanV2;
import com.orhanobut.logger.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class ValvodexAnalytics {


    public static final LinkedBlockingQueue<EventBean> eventQueue = new LinkedBlockingQueue<>();

    public static ValvodexAnalytics instance;
    public StatSDKServices statService;

    /**
     * The instance and its service are created together, so statService is set on any instance
     * returned here.
     */
    public static ValvodexAnalytics getInstance(Context ctx) {

        if (instance == null) {
            instance = new ValvodexAnalytics();

            //SDK 实现类
            instance.statService =
                    new StatSDKImpl();
            instance.statService.init(ctx);
        }
        return instance;
    }

    /**
     * Wraps one event in a new single-element list because the batch call takes a list; for
     * example, event A becomes [A].
     */
    public final ArrayList<EventBean> toList(EventBean event) {
        ArrayList<EventBean> events = new ArrayList<>();
        events.add(event);
        return events;
    }


    public void reportEvent(EventBean eventBean) {
        if (eventBean != null) {
            statService.reportEventBatch(toList(eventBean)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean s) {

                }

                @Override
                public void onError(ResponseThrowable e) {
                    // The null and empty checks keep blank error messages out of the log.
                    if (e != null && !TextUtils.isEmpty(e.getErrorMsg())) {
                        Logger.d("" + e.ErrorMsg);
                    }
                }
            });
        }
    }

    public void reportDeviceEvent(EventBeanV2 eventBeanV2) {
        if (eventBeanV2 != null) {
            statService.reportEvent(eventBeanV2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean s) {
                }

                @Override
                public void onError(ResponseThrowable e) {
                    if (e != null && !TextUtils.isEmpty(e.getErrorMsg())) {
                        Logger.d("onEventDevice error = " + e.ErrorMsg);
                    }
                }
            });
        }
    }

    /**
     * Uses reportEventImmediate rather than reportEvent and otherwise matches reportDeviceEvent.
     */
    public void reportEventV2(EventBeanV2 eventBeanV2) {
        if (eventBeanV2 != null) {
            statService.reportEventImmediate(eventBeanV2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean s) {

                }

                @Override
                public void onError(ResponseThrowable e) {
                    if (e != null && !TextUtils.isEmpty(e.getErrorMsg())) {
                        Logger.d("手势设置" + e.ErrorMsg);
                    }
                }
            });
        }
    }
}
