package com.calverex.smart.plugin.tunidifflayermanager;

import androidx.annotation.NonNull;

import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunidifflayermanager.bean.NativeDisabledParam;
import com.calverex.smart.plugin.tunidifflayermanager.bean.NativeParams;
import com.calverex.smart.plugin.tunidifflayermanager.bean.NativeUploadData;

/**
 * Contract for the diff-layer plugin: the native views laid over a mini-app page.
 */
public interface ITUNIDiffLayerManagerSpec {
    /** Turns touches to the page's native views off or on. */
    void nativeDisabled(@NonNull NativeDisabledParam param, ITUNIChannelCallback<ThingPluginResult<String>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /** Runs an API call on one native view. */
    void nativeInovke(@NonNull NativeParams params, ITUNIChannelCallback<ThingPluginResult<Object>> success, ITUNIChannelCallback<ThingPluginResult> fail);

    /** Data a native view sends up to the page. */
    void onNativeEvent(NativeUploadData data);
}
