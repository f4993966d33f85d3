// Stand-in for the device SDK's IThingGroup: one cloud device group. No device cloud here, so dismissing fails.
package com.calverex.smart.sdk.api;

public interface IThingGroup {
    void dismissGroup(IResultCallback callback);
}
