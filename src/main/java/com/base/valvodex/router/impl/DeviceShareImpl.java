package com.base.valvodex.router.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.DeviceShareApi;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.transformer.DefaultTransformer;
import com.base.valvodex.router.provider.DeviceShareServices;

import io.reactivex.rxjava3.core.Flowable;

/**
 * ARouter looks this provider up by this path, so callers' path strings must match it exactly.
 */
@Route(path = "/provider/services/DeviceShareServices", name = "设备分享")
public class DeviceShareImpl implements DeviceShareServices {
    /**
     * Nothing to prepare here: each call below builds its API proxy from the shared NetWorkManager
     * when it runs.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Flowable getShareSettings() {
        // Requests received shares; every method here ends in DefaultTransformer, so all share
        // calls get the same stream handling.
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .getReceivedShares()
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getShareInfo(String shareCode) {
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .dealShare(shareCode)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getShareRecords(int page, int size) {
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .getDeviceShares(page, size)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable createShareInvitation(String email, String mobile, int areaCode, String msg) {
        // All four values go out as given; nothing here requires email or mobile to be set.
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .shareDevice(email, mobile, areaCode, msg)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable cancelShare(int shareId) {
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .cancelShare(shareId)
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getShareHistory() {
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .getShareableDevices()
                .compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable acceptShareInvitation(String shareCode, int action, int reason) {
        // Passes shareCode, action and reason to getSharedDevices in that order.
        return NetWorkManager.getInstance().builder(DeviceShareApi.class)
                .getSharedDevices(shareCode, action, reason)
                .compose(new DefaultTransformer<>());
    }
}
