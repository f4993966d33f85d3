/*
 * Optimus manager named for IDevicekitSDK: identifier() always returns the string "79", version()
 * returns "7.5.1", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.devicekit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IDevicekitSDK.class)
public class DevicekitSDK extends AbstractOptimusManager implements IDevicekitSDK {

    @Override
    public Object identifier() {
        return "79";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.5.1";
    }
}
