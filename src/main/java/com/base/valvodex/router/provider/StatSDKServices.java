/*
 * Analytics reporting as an ARouter IProvider: single events go as an EventBeanV2, batches as a
 * raw List.
 */
package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valvodex.model.analysis.EventBeanV2;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

public interface StatSDKServices extends IProvider {

    Flowable reportEvent(EventBeanV2 event);

    Flowable reportEventImmediate(EventBeanV2 event);

    Flowable reportEventBatch(List events);
}
