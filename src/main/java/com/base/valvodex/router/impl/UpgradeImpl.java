/*
 * Registers an ARouter provider at a fixed route path. Its init does nothing, and getUpgradeInfo
 * builds an UpgradeApi proxy from the NetWorkManager singleton, calls checkVersion and wraps the
 * result with DefaultTransformer.
 */
package com.base.valvodex.router.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.UpgradeApi;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.transformer.DefaultTransformer;
import com.base.valvodex.router.provider.UpgradeServices;

import io.reactivex.rxjava3.core.Flowable;

@Route(path = "/provider/services/UpgradeServices", name = "应用自升级")
public class UpgradeImpl implements UpgradeServices {
    /**
     * Empty, so the provider needs no setup before getUpgradeInfo is called.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Flowable getUpgradeInfo() {
        return NetWorkManager.getInstance().builder(UpgradeApi.class)
                .checkVersion()
                .compose(new DefaultTransformer<>());
    }
}
