// Stand-in for the device SDK activator core's listener of a device scan.
package com.calverex.smart.activator.core.kit.callback;

import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanDeviceBean;
import com.calverex.smart.activator.core.kit.bean.ThingActivatorScanFailureBean;

public interface ThingActivatorScanCallback {
    void deviceFound(ThingActivatorScanDeviceBean deviceBean);

    void deviceRepeat(ThingActivatorScanDeviceBean deviceBean);

    void deviceUpdate(ThingActivatorScanDeviceBean deviceBean);

    void scanFailure(ThingActivatorScanFailureBean failureBean);

    void scanFinish();
}
