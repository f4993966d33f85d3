// Stand-in for the device SDK's business entry control: which entries the cloud config lets the app
// show. No cloud config reaches this build, so no entry is shown.
package com.calverex.smart.commonbiz.business;

public final class BusinessEntryControlManager {
    private static final BusinessEntryControlManager INSTANCE = new BusinessEntryControlManager();

    private BusinessEntryControlManager() {
    }

    public static BusinessEntryControlManager getInstance() {
        return INSTANCE;
    }

    public boolean checkEntryShowByEntranceId(BusinessEntryType type, String entranceId) {
        return false;
    }
}
