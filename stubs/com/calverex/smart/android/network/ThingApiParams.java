// Stand-in for the device SDK's cloud API request type (ThingApiParams), of which ApiParams is the one kind.
package com.calverex.smart.android.network;

public abstract class ThingApiParams {
    public abstract String getApiName();

    public abstract void setSessionRequire(boolean sessionRequire);

    public abstract boolean isSessionRequire();

    public abstract void putPostData(String key, Object value);

    public boolean getSessionRequire() {
        return isSessionRequire();
    }
}
