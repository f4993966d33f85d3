// Stand-in for the device SDK's page that gives its tracking parameters later, through a callback.
package com.calverex.smart.auto.page.track.api;

public interface AsyncPageParamsProvider {
    void setPageParamsCallback(AutoPageParamsCallback callback);
}
