// Stand-in for the device OTA SDK's firmware entry as the cloud sends it.
package com.calverex.smart.device.bean;

import com.calverex.smart.android.device.bean.UpgradeInfoBean;

public class FirmwareUpgradeInfoBean extends UpgradeInfoBean {
}
