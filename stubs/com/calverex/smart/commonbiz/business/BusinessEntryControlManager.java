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

    /** The entry of this id in the cloud config: none reaches this build. */
    public com.calverex.smart.commonbiz.business.bean.BusinessEntryBean getBusinessEntryBeanByEntranceId(BusinessEntryType type, String entranceId) {
        return null;
    }

    public boolean checkEntryShowByEntranceId(BusinessEntryType type, String entranceId) {
        return false;
    }
}
