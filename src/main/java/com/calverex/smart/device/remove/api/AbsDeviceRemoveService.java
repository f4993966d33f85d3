package com.calverex.smart.device.remove.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback;
import com.calverex.smart.device.remove.api.callback.RemoveLoadingStatusCallback;

/**
 * The device-remove bundle's service: removes a device or a group, or resets a device, asking the
 * user first. Found through the service manager by this class's name.
 */
public abstract class AbsDeviceRemoveService extends MicroService {
    public abstract void removeDevice(Context context, String devId, RemoveLoadingStatusCallback loadingStatusCallback, RemoveHandlerMessageCallback handlerMessageCallback);

    public abstract void removeGroup(Context context, long groupId, RemoveHandlerMessageCallback handlerMessageCallback);

    public abstract void resumeFactorySegment(Context context, String devId, RemoveHandlerMessageCallback handlerMessageCallback);
}
