// Stand-in for the device SDK's ITUNIWrapChannelCallback: receives a plugin result as the object itself.
package com.calverex.android.universal.base;

import com.alibaba.fastjson.JSON;

public abstract class ITUNIWrapChannelCallback<T> implements ITUNIChannelCallback<T> {
    public abstract void callback(T result);

    /** A result that arrives as JSON is parsed back into a ThingPluginResult. */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(String result) {
        callback((T) JSON.parseObject(result, ThingPluginResult.class));
    }
}
