/*
 * Adapter for DownloadCallBack that gives its three methods empty bodies and adds one abstract
 * hook for a resource result carrying name and version.
 */
package com.base.module_common.download;

import okhttp3.ResponseBody;

public abstract class DownloadCallBack1 implements DownloadCallBack{

    public abstract void onResourceSuccess(ResponseBody responseBody, String module, int version);

    @Override
    public void onSuccess(ResponseBody responseBody) {

    }

    @Override
    public void onFailure(String reason) {

    }

    @Override
    public void onSuccessNamed(ResponseBody responseBody, String name) {

    }
}
