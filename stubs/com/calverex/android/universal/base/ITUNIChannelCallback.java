// Stand-in for the device SDK's ITUNIChannelCallback: receives a plugin result of type T as JSON text.
package com.calverex.android.universal.base;

public interface ITUNIChannelCallback<T> {
    void invoke(String result);
}
