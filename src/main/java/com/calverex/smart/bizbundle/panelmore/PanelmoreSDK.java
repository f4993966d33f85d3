/*
 * Optimus manager named for IPanelmoreSDK: identifier() always returns the string "41", version()
 * returns "7.8.0", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.panelmore;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IPanelmoreSDK.class)
public class PanelmoreSDK extends AbstractOptimusManager implements IPanelmoreSDK {

    @Override
    public Object identifier() {
        return "41";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.0";
    }
}
