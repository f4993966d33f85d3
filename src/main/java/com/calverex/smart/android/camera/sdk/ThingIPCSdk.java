/*
 * Static entry point that hands out camera feature interfaces. Each plugin-backed getter looks up
 * the camera or P2P plugin through PluginManager at call time, delegates to it, and returns null
 * when no such plugin is registered, so callers must null-check those results. Nothing is cached
 * between calls. The camera plugin reference is written to a shared static field on every call and
 * read back right away. Video calling is the one path that skips PluginManager and goes through
 * the call SDK's singleton instead.
 */
package com.calverex.smart.android.camera.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.camera.sdk.api.IThingIPCBird;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCloud;
import com.calverex.smart.android.camera.sdk.api.IThingIPCCore;
import com.calverex.smart.android.camera.sdk.api.IThingIPCDoorbell;
import com.calverex.smart.android.camera.sdk.api.IThingIPCDpHelper;
import com.calverex.smart.android.camera.sdk.api.IThingIPCHomeProxy;
import com.calverex.smart.android.camera.sdk.api.IThingIPCMsg;
import com.calverex.smart.android.camera.sdk.api.IThingIPCPTZ;
import com.calverex.smart.android.camera.sdk.api.IThingIPCPlugin;
import com.calverex.smart.android.camera.sdk.api.IThingIPCTool;
import com.calverex.smart.android.camera.sdk.api.IThingIPCVAS;
import com.calverex.smart.android.camera.sdk.api.IThingP2pPlugin;
import com.calverex.smart.call.module.api.IThingCallModule;
import com.calverex.smart.call.module.api.ThingCallSDK;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.p2p.api.IThingP2P;
import com.calverex.smart.p2p.toolkit.api.IBuilder;

/**
 * The entry of ipc camera
 *
 */
@Keep
public class ThingIPCSdk {
    /**
     * Holds the camera plugin from the most recent lookup. Every camera getter overwrites it
     * before use, so its value only belongs to the call that just set it.
     */
    private static IThingIPCPlugin thingCamera;
    private static IThingDevicePlugin mDeviceService;
    private static IThingIPCHomeProxy homeProxy;

    /**
     * Because the lookup runs fresh on each call, a plugin registered after an earlier call is
     * still found. An absent plugin yields null here instead of an exception.
     */
    public static IThingIPCCore getCameraInstance() {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.getIPCInstance();
    }

    /**
     * Keeps the P2P plugin in a local rather than a static field. The result is null when that
     * plugin is not registered.
     */
    public static IBuilder P2PBuilder() {
        IThingP2pPlugin thingP2pPlugin = PluginManager.service(IThingP2pPlugin.class);
        if(thingP2pPlugin== null){
            return null;
        }
        return thingP2pPlugin.getP2PBuilder();
    }

    /**
     * Same lookup as P2PBuilder, but returns the P2P interface itself rather than a builder.
     */
    public static IThingP2P getP2P() {
        IThingP2pPlugin thingP2pPlugin = PluginManager.service(IThingP2pPlugin.class);
        if(thingP2pPlugin== null){
            return null;
        }
        return thingP2pPlugin.getP2P();
    }

    public static IThingIPCDoorbell getDoorbell() {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.getIPCDoorbellInstance();
    }

    public static IThingIPCCloud getCloud() {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.getIPCCloudInstance();
    }

    /**
     * devId is passed straight to the plugin without checks. The helper comes from the plugin's
     * create method on every call.
     */
    public static IThingIPCDpHelper createIPCDpHelper(@NonNull String devId) {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.createIPCDpHelper(devId);
    }

    /**
     * Delegates per device id. The returned PTZ object is whatever the plugin gives for that id.
     */
    public static IThingIPCPTZ getPTZInstance(@NonNull String devId) {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.getPTZInstance(devId);
    }

    public static IThingIPCVAS getIPCVAS() {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.getIPCVASInstance();
    }

    public static IThingIPCMsg getMessage() {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.getIPCMsg();
    }

    /**
     * Get Thing call module
     */
    public static IThingCallModule getVideoCall() {
        // Unlike the other getters, this one does not consult PluginManager and has no null guard
        // of its own. The result comes directly from the call SDK singleton.
        return ThingCallSDK.INSTANCE.getCallModelService();
    }

    /**
     * get thing ipc home proxy
     */
    public static IThingIPCHomeProxy getHomeProxy() {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.getIPCHomeProxy();
    }

    /**
     * get thing ipc bird proxy
     */
    public static IThingIPCBird getIPCBirdInstance() {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.getIPCBirdInstance();
    }

    /**
     * get thing ipc tool
     */
    public static IThingIPCTool getTool() {
        thingCamera = PluginManager.service(IThingIPCPlugin.class);
        if(thingCamera == null){
            return null;
        }
        return thingCamera.getIPCTool();
    }


}
