/*
 * Optimus manager named for IShareSDK: identifier() always returns the string "66", version()
 * returns "7.8.0", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.share;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IShareSDK.class)
public class ShareSDK extends AbstractOptimusManager implements IShareSDK {

    @Override
    public Object identifier() {
        return "66";
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public String version() {
        return "7.8.0";
    }
}
