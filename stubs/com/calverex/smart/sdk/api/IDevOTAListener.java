// Stand-in for the device OTA SDK's listener of a device's upgrade status.
package com.calverex.smart.sdk.api;

import com.calverex.smart.device.bean.ThingDevUpgradeStatusBean;

public interface IDevOTAListener {
    void firmwareUpgradeStatus(ThingDevUpgradeStatusBean upgradeStatusBean);
}
