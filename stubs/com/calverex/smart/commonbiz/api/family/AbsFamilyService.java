// Stand-in for the device SDK's family (home) service: the current home and its changes.
package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsFamilyService extends MicroService {
    public abstract long getCurrentHomeId();

    public abstract void registerFamilyShiftObserver(OnFamilyChangeObserver observer);

    public abstract void unRegisterFamilyShiftObserver(OnFamilyChangeObserver observer);

    public abstract FamilyRoleManager getRoleManager();

    /** Tells the home toolbar whether the menu row is shown. */
    public abstract void updateToolbar(boolean visible);
}
