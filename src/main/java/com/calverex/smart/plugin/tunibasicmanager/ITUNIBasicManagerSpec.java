/*
 * Declares the capability check in two forms for the dot-separated name in SchemaBean. canIUse
 * answers through a success or an error callback, while canIUseSync returns its ThingPluginResult
 * directly.
 */
package com.calverex.smart.plugin.tunibasicmanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunibasicmanager.bean.SchemaBean;
import com.calverex.smart.plugin.tunibasicmanager.bean.SuccessResult;

/**
 * Contract of the plugin: the calls a mini-app makes to it.
 */
public interface ITUNIBasicManagerSpec {
    void canIUse(@NonNull SchemaBean options, ITUNIChannelCallback<ThingPluginResult<SuccessResult>> successCallback, ITUNIChannelCallback<ThingPluginResult> errorCallback);

    ThingPluginResult canIUseSync(@NonNull SchemaBean options);
}
