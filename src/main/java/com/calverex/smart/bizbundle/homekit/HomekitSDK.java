/*
 * Optimus manager named for IHomekitSDK: identifier() always returns the string "80", version()
 * returns "7.8.0", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.homekit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IHomekitSDK.class)
public class HomekitSDK extends AbstractOptimusManager implements IHomekitSDK {

    @Override
    public Object identifier() {
        return "80";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.0";
    }
}
