/*
 * Declares the single call that sends a mini-app request through the highway gateway. The result
 * goes to a success callback typed with the gateway's answer, or to a fail callback.
 */
package com.calverex.smart.plugin.tuniminihighwaymanager;

import androidx.annotation.NonNull;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestBean;
import com.calverex.smart.plugin.tuniminihighwaymanager.bean.HighwayRequestResponse;

/**
 * Contract of the plugin: the calls a mini-app makes to it.
 */
public interface ITUNIMiniHighwayManagerSpec {
    /**
     * The request bean must not be null, and the answer arrives as a HighwayRequestResponse
     * wrapped in a plugin result.
     */
    void apiRequestByHighway(@NonNull HighwayRequestBean highwayRequestBean, ITUNIChannelCallback<ThingPluginResult<HighwayRequestResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail);
}
