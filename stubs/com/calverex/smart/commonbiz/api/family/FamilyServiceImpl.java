// Stand-in for the family bundle's family service, which the service table hands out for AbsFamilyService: with no
// home cloud the account has no home, so the current home is the one last shifted to (id 0 until then), the shift
// observers are told of each shift, and the user holds no custom role.
package com.calverex.smart.commonbiz.api.family;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FamilyServiceImpl extends AbsFamilyService {
    private final List<OnFamilyChangeObserver> observers = new CopyOnWriteArrayList<>();
    private volatile long currentHomeId;

    @Override
    public long getCurrentHomeId() {
        return currentHomeId;
    }

    @Override
    public void registerFamilyShiftObserver(OnFamilyChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    @Override
    public void unRegisterFamilyShiftObserver(OnFamilyChangeObserver observer) {
        observers.remove(observer);
    }

    @Override
    public FamilyRoleManager getRoleManager() {
        return () -> false;
    }

    /** The home toolbar belongs to the home bundle, which is not here. */
    @Override
    public void updateToolbar(boolean visible) {
    }

    @Override
    public void shiftCurrentFamily(long homeId, String homeName) {
        currentHomeId = homeId;
        for (OnFamilyChangeObserver observer : observers) observer.onFamilyShift(homeId, homeName);
    }
}
