// Stand-in for the device SDK's AbsBizBundleFamilyService: the family service the app registers for the business bundles.
package com.calverex.smart.commonbiz.bizbundle.family.api;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsBizBundleFamilyService extends MicroService {
    private long currentFamilyId;
    private String currentFamilyName;

    public long getCurrentHomeId() {
        return currentFamilyId;
    }

    public void shiftCurrentFamily(long familyId, String name) {
        currentFamilyId = familyId;
        currentFamilyName = name;
    }
}
