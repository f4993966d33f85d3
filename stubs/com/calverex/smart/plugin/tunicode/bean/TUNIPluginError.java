// Stand-in for the device SDK's TUNIPluginError: plugin error codes (numbered locally; no SDK to match).
package com.calverex.smart.plugin.tunicode.bean;

public enum TUNIPluginError {
    LACK_OF_PARAM(10001, "lack of param"),
    DEVICEKIT_WIFI_ACTIVATOR_ERROR(20001, "device activation failed");

    private final int code;
    private final String msg;

    TUNIPluginError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
