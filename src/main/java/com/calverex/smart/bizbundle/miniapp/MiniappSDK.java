/*
 * Optimus manager named for IMiniappSDK: identifier() always returns the string "74", version()
 * returns "7.8.0", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.miniapp;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IMiniappSDK.class)
public class MiniappSDK extends AbstractOptimusManager implements IMiniappSDK {

    @Override
    public Object identifier() {
        return "74";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.0";
    }
}
