// Stand-in for the device SDK's family service: told when the current home changes.
package com.calverex.smart.commonbiz.api.family;

public interface OnFamilyChangeObserver {
    void onFamilyShift(long oldHomeId, long newHomeId);
}
