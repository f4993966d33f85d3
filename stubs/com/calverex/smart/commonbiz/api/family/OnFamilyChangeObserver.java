// Stand-in for the device SDK's family service: told when the current home changes, with the new home's
// id and name (the form its callers implement).
package com.calverex.smart.commonbiz.api.family;

public interface OnFamilyChangeObserver {
    void onFamilyShift(long homeId, String homeName);
}
