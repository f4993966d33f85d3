/*
 * Optimus manager named for IBasekitSDK: identifier() always returns the string "70", version()
 * returns "7.8.0", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.basekit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IBasekitSDK.class)
public class BasekitSDK extends AbstractOptimusManager implements IBasekitSDK {

    @Override
    public Object identifier() {
        return "70";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.0";
    }
}
