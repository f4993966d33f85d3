/*
 * Forwards mini-app requests to a diff-layer service and sends native events back to the mini-app.
 * Both request methods look the service up in the micro-service registry on every call. When the
 * lookup returns null, they answer the fail callback with an undefined-service error.
 * nativeDisabled stores the disable flag and page id in the context's extra bundle and hands that
 * bundle to the service. nativeInovke repacks its request into an InvokeParams whose parameter
 * values are all strings, then leaves answering to the service. onNativeEvent publishes upload
 * data on the event bus under a fixed name.
 */
package com.calverex.smart.plugin.tunidifflayermanager;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.AbsMiniAppDiffLayerService;
import com.zenlanex.smart.gzlminiapp.core.api.difflayer.bean.InvokeParams;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIEventBus;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.android.universal.base.ThingBaseUniPlugin;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunidifflayermanager.bean.NativeDisabledParam;
import com.calverex.smart.plugin.tunidifflayermanager.bean.NativeParams;
import com.calverex.smart.plugin.tunidifflayermanager.bean.NativeUploadData;

import java.util.HashMap;
import java.util.Map;

public class TUNIDiffLayerManager extends ThingBaseUniPlugin implements ITUNIDiffLayerManagerSpec {
    private static final String TAG = "TUNIDiffLayerManager";

    public TUNIDiffLayerManager(TUNIContext context) {
        super(context);
    }

    @Override // com.calverex.smart.plugin.tunidifflayermanager.ITUNIDiffLayerManagerSpec
    public void nativeDisabled(@NonNull NativeDisabledParam tunidiffLayerNativeParam, ITUNIChannelCallback<ThingPluginResult<String>> tuniSuccess, ITUNIChannelCallback<ThingPluginResult> tuniFail) {
        GZLLog.d(TAG, "nativeDisabled was called , nativeDisabled == " + tunidiffLayerNativeParam.nativeDisabled);
        // The service is looked up on each call rather than cached, so a null result here leads to
        // the error reported at the end of the method.
        AbsMiniAppDiffLayerService diffLayerService = (AbsMiniAppDiffLayerService) MicroServiceManager.getInstance().findServiceByInterface(AbsMiniAppDiffLayerService.class.getName());
        Bundle miniAppExtraParams = getUniContext().getExtraBundle();
        // The two keys are written into the extra bundle before the service check, so they are set
        // even when the call then fails. An empty or null pageId is stored as an empty string,
        // never as null.
        miniAppExtraParams.putBoolean("disabled", tunidiffLayerNativeParam.nativeDisabled);
        miniAppExtraParams.putString("pageId", TextUtils.isEmpty(tunidiffLayerNativeParam.pageId) ? "" : tunidiffLayerNativeParam.pageId);
        if (diffLayerService != null) {
            diffLayerService.disableNativeHit(miniAppExtraParams);
            // Success is sent with null data right after the service call returns.
            TUNIResultUtil.success(tuniSuccess, null);
            return;
        }
        TUNIResultUtil.error(tuniFail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "Not Found Service : AbsMiniAppDiffLayerService");
    }

    @Override // com.calverex.smart.plugin.tunidifflayermanager.ITUNIDiffLayerManagerSpec
    public void nativeInovke(@NonNull NativeParams nativeParams, ITUNIChannelCallback<ThingPluginResult<Object>> tuniSuccess, ITUNIChannelCallback<ThingPluginResult> tuniFail) {
        AbsMiniAppDiffLayerService diffLayerService = (AbsMiniAppDiffLayerService) MicroServiceManager.getInstance().findServiceByInterface(AbsMiniAppDiffLayerService.class.getName());
        if (diffLayerService != null) {
            InvokeParams params = new InvokeParams();
            params.apiName = nativeParams.apiName;
            params.pageId = nativeParams.pageId;
            params.id = nativeParams.id;
            params.type = nativeParams.type;
            // A fresh map is built so that only strings reach the service. String values are
            // copied, other values are serialized with fastjson, and null values are dropped. For
            // {a:"x", b:3, c:null} the service gets {a:"x", b:"3"}, and a null params map yields
            // an empty map.
            params.params = new HashMap<>();
            Map<String, Object> nativeParamMap = nativeParams.params;
            if (nativeParamMap != null) {
                for (String key : nativeParamMap.keySet()) {
                    Object value = nativeParams.params.get(key);
                    if (value != null) {
                        if (value instanceof String) {
                            params.params.put(key, (String) value);
                        } else {
                            params.params.put(key, JSON.toJSONString(value));
                        }
                    }
                }
            }
            // The raw casts let the typed callbacks pass to the service. From here on the service
            // answers success or fail, and this method reports nothing itself on this path.
            diffLayerService.invoke(params, getUniContext().getExtraBundle(), (ITUNIChannelCallback) tuniSuccess, (ITUNIChannelCallback) tuniFail);
            return;
        }
        TUNIResultUtil.error(tuniFail, TUNIPluginError.UNDEFINED_SERVICE_ERROR, "Not Found Service : AbsMiniAppDiffLayerService");
    }

    @Override
    public void onNativeEvent(NativeUploadData nativeUploadData) {
        // Mini-app listeners receive the data under the event name
        // "TUNIDiffLayerManager.onNativeEvent".
        TUNIEventBus.sendEvent(getUniContext(), "TUNIDiffLayerManager.onNativeEvent", nativeUploadData);
    }
}
