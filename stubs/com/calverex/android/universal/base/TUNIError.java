// Stand-in for the device SDK's TUNIError: an older form of plugin error.
package com.calverex.android.universal.base;

public class TUNIError {
    private final int errorCode;
    private final String errorMsg;
    private final String desc;

    public TUNIError(int errorCode, String errorMsg, String desc) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.desc = desc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getDesc() {
        return desc;
    }
}
