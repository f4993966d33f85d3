/*
 * Optimus manager named for IPanelSDK: identifier() always returns the string "1", version()
 * returns "7.8.0", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.panel;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IPanelSDK.class)
public class PanelSDK extends AbstractOptimusManager implements IPanelSDK {

    @Override
    public Object identifier() {
        return "1";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.0";
    }
}
