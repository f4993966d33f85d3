package com.calverex.smart.sharedevice.utils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.relation.api.AbsRelationService;

/** The data the share screens take from the rest of the app. */
public final class DeviceShareDataHelper {
    private DeviceShareDataHelper() {
    }

    /** The id of the current home (relation), or 0 when no relation service is registered. */
    public static long getCurrentRelationId() {
        AbsRelationService service = MicroContext.getServiceManager()
                .findServiceByInterface(AbsRelationService.class.getName());
        return service == null ? 0 : service.getCurrentGid();
    }
}
