/*
 * Optimus manager named for IBizkitSDK: identifier() always returns the string "71", version()
 * returns "7.8.0", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.bizkit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IBizkitSDK.class)
public class BizkitSDK extends AbstractOptimusManager implements IBizkitSDK {

    @Override
    public Object identifier() {
        return "71";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.0";
    }
}
