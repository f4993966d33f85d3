/*
 * Optimus manager named for IQrcode_mlkitSDK: identifier() always returns the string "1",
 * version() returns "7.8.0", and init ignores the context it receives.
 */
package com.calverex.smart.bizbundle.qrcode_mlkit;

import android.content.Context;

import com.calverex.smart.optimus.annotation.ThingOptimusService;
import com.calverex.smart.optimus.sdk.AbstractOptimusManager;

@ThingOptimusService(IQrcode_mlkitSDK.class)
public class Qrcode_mlkitSDK extends AbstractOptimusManager implements IQrcode_mlkitSDK {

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
