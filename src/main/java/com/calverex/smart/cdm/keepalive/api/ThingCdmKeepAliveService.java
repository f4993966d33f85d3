/*
 * Abstract micro-service contract for keeping device connections alive through an association that
 * each device must first obtain. Devices are identified by devId, by DeviceBean, or by reverse
 * lookup from an association UUID or integer association id. The usual sequence is: check support
 * and status, request association from an Activity, then start or stop the kept connection with a
 * callback. Cleanup and pending-association cancellation end that state per device or for all
 * devices.
 */
package com.calverex.smart.cdm.keepalive.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.List;

public abstract class ThingCdmKeepAliveService extends MicroService {

    public abstract boolean isDeviceSupported(@Nullable String devId);

    public abstract boolean isDeviceSupported(@Nullable DeviceBean device);

    @NonNull
    public abstract ThingCdmAssociationStatus getAssociationStatus(@Nullable String devId);

    @NonNull
    public abstract ThingCdmAssociationStatus getAssociationStatus(@Nullable DeviceBean device);

    /**
     * Lists supported devices that are currently unassociated in the specified home.
     */
    @NonNull
    public abstract List<String> hasUnassociatedSupportedDeviceInHome(long homeId);

    /**
     * Callers must run on API 26 or higher; the outcome arrives through the callback rather than a
     * return value.
     */
    @RequiresApi(26)
    public abstract void startKeepConnection(
        @NonNull String devId,
        @NonNull ThingCdmActionCallback callback
    );

    @RequiresApi(26)
    public abstract void stopKeepConnection(
        @NonNull String devId,
        @NonNull ThingCdmActionCallback callback
    );

    public abstract void cleanup(@NonNull String devId);

    public abstract void cleanupAll();

    /**
     * The boolean result reports whether cancellation took effect for devId.
     */
    public abstract boolean cancelPendingAssociation(@NonNull String devId);

    /**
     * Null input is accepted and null is returned when no device matches.
     */
    @Nullable
    public abstract String lookupDevIdByUuid(@Nullable String associationUuid);

    @Nullable
    public abstract String lookupDevIdByAssociationId(int associationId);

    @RequiresApi(26)
    public abstract void requestAssociation(
        @NonNull Activity activity,
        @NonNull String devId,
        @NonNull ThingCdmActionCallback callback
    );

    /**
     * Not restricted to API 26, unlike the other Activity-driven calls; the result of the page
     * comes back through its own callback type.
     */
    public abstract void openAssociationListPage(
        @NonNull Activity activity,
        long homeId,
        @NonNull ThingCdmAssociationPageResultCallback callback
    );
}
