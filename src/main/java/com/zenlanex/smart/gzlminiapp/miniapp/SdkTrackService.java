/*
 * Optimus service registered under ISdkTrackService that reports the fixed identifier "miniAppSDK"
 * and a fixed version string; init ignores its context and does nothing.
 */
package com.zenlanex.smart.gzlminiapp.miniapp;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(ISdkTrackService.class)
public class SdkTrackService extends AbstractOptimusManager implements ISdkTrackService{
    @Override
    public void init(Context context) {

    }

    @Override
    public Object identifier() {
        return "miniAppSDK";
    }

    @Override
    public String version() {
        return "3.21.0";
    }
}
