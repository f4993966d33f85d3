/*
 * Declares the two network calls a mini-app can make: a cloud API call by name and version, and a
 * gateway REST call by path, method and host. Each takes a request bean and answers through
 * exactly one of two callbacks: a typed result on success, or an untyped ThingPluginResult on
 * failure.
 */
package com.calverex.smart.plugin.tuniapirequestmanager;

import androidx.annotation.NonNull;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tuniapirequestmanager.bean.ApiRequestByAtopParams;
import com.calverex.smart.plugin.tuniapirequestmanager.bean.ApiRequestByAtopResponse;
import com.calverex.smart.plugin.tuniapirequestmanager.bean.HighwayReq;
import com.calverex.smart.plugin.tuniapirequestmanager.bean.HighwayResp;

/**
 * Contract of the plugin: the calls a mini-app makes to it.
 */
public interface ITUNIAPIRequestManagerSpec {
    /**
     * The answer holds the raw text in data and, where that text parses as JSON, the parsed form
     * in thing_json_.
     */
    void apiRequestByAtop(@NonNull ApiRequestByAtopParams params, ITUNIChannelCallback<ThingPluginResult<ApiRequestByAtopResponse>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    void apiRequestByHighwayRestful(@NonNull HighwayReq highwayParams, ITUNIChannelCallback<ThingPluginResult<HighwayResp>> success, ITUNIChannelCallback<ThingPluginResult> fail);
}
