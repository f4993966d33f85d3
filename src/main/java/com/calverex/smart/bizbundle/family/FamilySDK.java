/*
 * Optimus manager named for IFamilySDK: identifier() always returns the string "43", version()
 * returns "7.8.0", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.family;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IFamilySDK.class)
public class FamilySDK extends AbstractOptimusManager implements IFamilySDK {

    @Override
    public Object identifier() {
        return "43";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.0";
    }
}
