// Stand-in for the device SDK's BTActivateParams: a Bluetooth device to activate in a home.
package com.calverex.smart.plugin.tunidevicecontrolmanager.bean;

public class BTActivateParams {
    public String mac;
    public String btName;
    public String productKey;
    public long homeId;
}
