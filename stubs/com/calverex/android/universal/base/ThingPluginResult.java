// Stand-in for the device SDK's ThingPluginResult: a plugin call's code, message and data.
package com.calverex.android.universal.base;

public class ThingPluginResult<T> {
    public int errorCode;
    public String errorMsg;
    public T data;
    public ExtBean innerError;

    /** A lower layer's error behind the result. */
    public static class ExtBean {
        public String errorCode;
        public String errorMsg;
        public Object data;
    }
}
