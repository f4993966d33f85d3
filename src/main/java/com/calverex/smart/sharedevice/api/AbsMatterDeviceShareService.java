package com.calverex.smart.sharedevice.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.sharedevice.api.matter.ITripartiteMatterWarnCallback;

/**
 * The Matter side of device sharing, found through the service manager: the Matter share screen, the warning
 * for a Matter device bound through another ecosystem, and rewriting a device's access list after a share.
 * The share screens work without it (no Matter stack is part of this build, so none is registered).
 */
public abstract class AbsMatterDeviceShareService extends MicroService {

    public abstract void gotoMatterShareDevice(Context context, String devId);

    public abstract void showTripartiteMatterWarnDialog(Context context, ITripartiteMatterWarnCallback callback);

    public abstract void writeAcl(String devId);
}
