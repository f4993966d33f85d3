/*
 * Optimus manager named for IDevice_activatorSDK: identifier() always returns the string "64",
 * version() returns "7.8.2", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.device_activator;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IDevice_activatorSDK.class)
public class Device_activatorSDK extends AbstractOptimusManager implements IDevice_activatorSDK {

    @Override
    public Object identifier() {
        return "64";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.2";
    }
}
