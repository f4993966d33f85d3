// Stand-in for the device SDK's TUNIDeviceControlManager plugin: the app subclasses it; the base activates nothing.
package com.calverex.smart.plugin.tunidevicecontrolmanager;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.ThingPluginResult;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;
import com.calverex.smart.plugin.tunidevicecontrolmanager.bean.BTActivateParams;
import com.calverex.smart.plugin.tunidevicecontrolmanager.bean.SyncDeviceInfoParams;

/**
 * Keeps the plugin context for subclasses. The base activation never calls success and gives fail,
 * if one is passed, a JSON error result.
 */
public class TUNIDeviceControlManager {
    protected final TUNIContext context;

    public TUNIDeviceControlManager(TUNIContext context) {
        this.context = context;
    }

    /** The base has no activator: fail hears DEVICEKIT_WIFI_ACTIVATOR_ERROR. */
    public void activateUnauthorizedBtDevice(BTActivateParams device,
                                             ITUNIChannelCallback<ThingPluginResult<SyncDeviceInfoParams>> success,
                                             ITUNIChannelCallback<ThingPluginResult> fail) {
        if (fail != null) {
            ThingPluginResult<Object> result = new ThingPluginResult<>();
            result.errorCode = TUNIPluginError.DEVICEKIT_WIFI_ACTIVATOR_ERROR.getCode();
            result.errorMsg = TUNIPluginError.DEVICEKIT_WIFI_ACTIVATOR_ERROR.getMsg();
            fail.invoke(JSON.toJSONString(result));
        }
    }
}
