package com.calverex.smart.plugin.tuniapirequestmanager.bean;

import com.calverex.android.universal.base.TUNIContext;
import com.calverex.smart.android.base.ApiParams;

/**
 * A cloud API call made for a mini-app: an ApiParams that keeps the mini-app's container.
 */
public class MiniAtopApiParams extends ApiParams {
    private final TUNIContext uniContext;

    public MiniAtopApiParams(String apiName, String apiVersion, TUNIContext uniContext) {
        super(apiName, apiVersion);
        this.uniContext = uniContext;
    }
}
