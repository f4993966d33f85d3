// Stand-in for the device SDK's home security service.
package com.calverex.smart.homearmed.protection.api;

import android.content.Context;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.homearmed.protection.api.listener.OnResultCallbackListener;

import java.util.Map;

public abstract class AbsHomeSecurityService extends MicroService {
    public abstract void checkHomeSecurityEntrance(long homeId, OnResultCallbackListener listener);

    public abstract boolean isHomeSecurityAlarmMessage(long homeId, Map<String, Object> data);

    public abstract void gotoHomeSecurity(Context context);
}
