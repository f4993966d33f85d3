/*
 * Implements DeviceShareServices as an ARouter provider registered at the path in @Route, and
 * hands each share call to a DeviceShareApi obtained from NetWorkManager. Every method gets the
 * API, calls one endpoint with its arguments unchanged and composes the returned Flowable with a
 * new DefaultTransformer. The class holds no fields, so the calls share no state and can come in
 * any order.
 */
package com.base.valvodex.router.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.DeviceShareApi;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.transformer.DefaultTransformer;
import com.base.valvodex.router.provider.DeviceShareServices;

import io.reactivex.rxjava3.core.Flowable;

@Route(path = "/provider/services/DeviceShareServices", name = "设备分享")
public class DeviceShareImpl implements DeviceShareServices {
    /**
     * Left empty because the class has no fields, so there is nothing to prepare when ARouter
     * creates the provider.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Flowable getShareSettings() {
        // Calls getReceivedShares, which takes no arguments, so the caller supplies nothing to
        // this request.
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .getReceivedShares()
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getShareInfo(String body) {
        // The body string goes to dealShare as it is; no RequestBody is built here, unlike the
        // methods that use ParamsUtils.toJsonBody.
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .dealShare(body)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getShareRecords(int page, int size) {
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .getDeviceShares(page, size)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable createShareInvitation(String accountTo, String sn, int loginFrom, String model) {
        // All four values go out as given; nothing here requires accountTo or sn to be set.
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .shareDevice(accountTo, sn, loginFrom, model)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable cancelShare(int shareId) {
        // shareId goes straight to cancelShare; nothing here records cancelled ids, so the same id
        // can be sent again.
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .cancelShare(shareId)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getShareHistory() {
        // Requests getShareableDevices with no parameters.
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .getShareableDevices()
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable acceptShareInvitation(String sn, int page, int size) {
        // Passes sn, page and size to getSharedDevices in that order.
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .getSharedDevices(sn, page, size)
                .compose(new DefaultTransformer<>());
    }
}
