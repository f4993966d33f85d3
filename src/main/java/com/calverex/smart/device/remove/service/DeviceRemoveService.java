/*
 * Service that removes devices and groups and resumes a device's factory segment, each time
 * handing the work to a new DeviceRemoveManager or GroupRemoveManager. Every entry point logs and
 * returns at once on a null context. After starting a device removal, removeDevice also looks up
 * the device; when its product config carries HA_KEY, it removes the device's sub-devices from the
 * local device-list cache. That cleanup sits in its own try block, so any exception there is
 * logged and does not reach the caller or the callbacks.
 */
package com.calverex.smart.device.remove.service;

import android.content.Context;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.device.remove.api.AbsDeviceRemoveService;
import com.calverex.smart.device.remove.api.callback.RemoveHandlerMessageCallback;
import com.calverex.smart.device.remove.api.callback.RemoveLoadingStatusCallback;
import com.calverex.smart.device.remove.manager.DeviceRemoveManager;
import com.calverex.smart.device.remove.manager.GroupRemoveManager;
import com.calverex.smart.device.remove.proxy.DeviceCoreProxy;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.IThingDevListCacheManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.List;

@ThingService("com.calverex.smart.device.remove.api.AbsDeviceRemoveService")
public class DeviceRemoveService extends AbsDeviceRemoveService {
    private static final String TAG = "DeviceRemoveService";
    /**
     * Key looked up in the product's config metas.
     */
    private static final String HA_KEY = "tyabianfu3";
    @Override
    public void removeDevice(Context context, String devId, RemoveLoadingStatusCallback loadingStatusCallback, RemoveHandlerMessageCallback handlerMessageCallback) {
        // A null context stops the call before any manager is built, so neither callback is
        // invoked.
        if(context==null){
            L.e(TAG,"context can not be null");
            return;
        }
        // The cleanup below starts only after this call returns, and it runs whether or not the
        // device info can be found.
        new DeviceRemoveManager(context,devId,loadingStatusCallback,handlerMessageCallback).removeDevice();
        try {
            DeviceBean deviceBean = DeviceCoreProxy.Companion.getDeviceInfo(devId);
            // Without device info or a product reference there is no config to check, so
            // sub-devices are left in the cache.
            if(deviceBean==null||deviceBean.getProductRefBean()==null){
                return;
            }
            // Products flagged with HA_KEY also drop their sub-devices from the local cache
            if(deviceBean.getProductRefBean().getConfigMetas().containsKey(HA_KEY)){
                // The cache manager is fetched through the plugin service only when it is needed;
                // a failure here lands in the catch below.
                IThingDevListCacheManager thingDevCacheManager = PluginManager.service(IThingDevicePlugin.class).getDevListCacheManager();
                List<DeviceBean> subDevList = thingDevCacheManager.getSubDevList(devId);
                // A device with no sub-device list skips the loop.
                if(subDevList!=null){
                    for (DeviceBean subDeviceBean : subDevList) {
                        // Only the local cache entry is removed; no removal request is made for
                        // the sub-device.
                        thingDevCacheManager.removeDev(subDeviceBean.getDevId());
                    }
                }
            }
        }catch (Exception e){
            // Only the message is logged, so the stack trace is lost.
            L.e(TAG,"removeSubDevice error: "+e.getMessage());
        }

    }

    @Override
    public void removeGroup(Context context, long groupId, RemoveHandlerMessageCallback handlerMessageCallback) {
        if(context==null){
            L.e(TAG,"context can not be null");
            return;
        }

        // Group removal gets no loading-status callback; results come only through the handler
        // callback.
        new GroupRemoveManager(context,groupId,handlerMessageCallback).removeGroup();
    }

    @Override
    public void resumeFactorySegment(Context context, String devId, RemoveHandlerMessageCallback handlerMessageCallback) {
        if(context==null){
            L.e(TAG,"context can not be null");
            return;
        }
        // No loading-status callback is passed on this path, only the handler callback.
        new DeviceRemoveManager(context,devId,null,handlerMessageCallback).resumeFactorySegment();

    }
}
