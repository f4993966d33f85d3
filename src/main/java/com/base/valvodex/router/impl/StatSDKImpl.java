/*
 * Implements StatSDKServices as an ARouter provider that reports analytics events. Each method
 * serializes its argument with GsonUtils.toJson, wraps the JSON in an application/json RequestBody
 * and sends it through one StatSDKApi endpoint, composing the result with a new
 * DefaultTransformer.
 */
package com.base.valvodex.router.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.StatSDKApi;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.transformer.DefaultTransformer;
import com.base.valvodex.router.provider.StatSDKServices;
import com.base.baseus.utils.GsonUtils;
import com.valvodex.model.analysis.EventBeanV2;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@Route(path = "/provider/services/StatSDKServices",name="埋点sdk上报服务")
public class StatSDKImpl implements StatSDKServices {
    @Override
    public void init(Context context) {

    }

    @Override
    public Flowable reportEvent(EventBeanV2 event) {
        // The media type has no charset parameter, so OkHttp encodes the JSON string as UTF-8.
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(event));
        return NetWorkManager.getInstance().builder(StatSDKApi.class).reportDevice(requestBody).compose(new DefaultTransformer());
    }

    @Override
    public Flowable reportEventBatch(List events) {
        // The whole list is serialized in one toJson call and sent as a single reportStats
        // request, not one request per event.
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(events));
        return NetWorkManager.getInstance().builder(StatSDKApi.class).reportStats(requestBody).compose(new DefaultTransformer());
    }

    @Override
    public Flowable reportEventImmediate(EventBeanV2 event) {
        // Builds the same body as reportEvent but sends it to reportStatsV2 instead of
        // reportDevice.
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(event));
        return NetWorkManager.getInstance().builder(StatSDKApi.class).reportStatsV2(requestBody).compose(new DefaultTransformer());
    }
}
