package com.calverex.smart.plugin.tunihomedatamanager.observer;

import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver;

/**
 * A family shift observer that hands each shift on as a family change.
 */
public abstract class OnHomeFamilyChangeObserver implements OnFamilyChangeObserver {
    @Override
    public void onFamilyShift(long homeId, String homeName) {
        onFamilyChange(homeId, homeName);
    }

    public abstract void onFamilyChange(long familyId, String familyName);
}
