// Stand-in for the device SDK activator core's report of a failed device scan.
package com.calverex.smart.activator.core.kit.bean;

public class ThingActivatorScanFailureBean {
    public String errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "ThingActivatorScanFailureBean{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
