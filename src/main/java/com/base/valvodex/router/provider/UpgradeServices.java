/*
 * Provider contract whose own single method, getUpgradeInfo, UpgradeImpl implements.
 */
package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.rxjava3.core.Flowable;

public interface UpgradeServices extends IProvider {
    Flowable getUpgradeInfo();
}
