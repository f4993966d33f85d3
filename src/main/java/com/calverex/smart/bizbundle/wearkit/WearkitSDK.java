/*
 * Optimus manager named for IWearkitSDK: identifier() always returns the string "3", version()
 * returns "7.8.2", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.wearkit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IWearkitSDK.class)
public class WearkitSDK extends AbstractOptimusManager implements IWearkitSDK {

    @Override
    public Object identifier() {
        return "3";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.2";
    }
}
