// Stand-in for the device SDK's panel caller service: opens a device's, group's or product's panel page.
// The app's own PanelCallerServiceImpl implements it; the click deals it runs are the app's own, so the
// members that take them (a chosen panel UI, inserted click deals) are the implementation's alone.
package com.calverex.smart.panelcaller.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.UiInfo;

/**
 * Declares the routes that open a device, group or mini-app panel, taking a device bean, device
 * id, group bean or group id, with optional launch and context bundles, a flag to ignore
 * duplicates, or a callback. Every route is abstract, as are the panel-open listener registration,
 * cancel and close, so a subclass supplies all behaviour. The one concrete member, onDestroy, does
 * nothing, so a subclass that holds listeners or pending routes has to release them in its own
 * override.
 */
public abstract class AbsPanelCallerService extends MicroService {
    public abstract void goUniversalPanel(Activity context, UiInfo uiInfo, String devId, long groupId,
                                          Bundle launchExtraData, Bundle contextExtraData);

    public abstract void goUniversalPanelByContext(Context context, UiInfo uiInfo, String devId, long groupId,
                                                   Bundle launchExtraData, Bundle contextExtraData);

    public abstract void goUniversalPanelByContextWithCallback(Context context, UiInfo uiInfo, String devId, long groupId,
                                                               Bundle launchExtraData, Bundle contextExtraData, IPanelCallerCallback callerCallback);

    public abstract void goUniversalPanelWithCallback(Activity context, UiInfo uiInfo, String devId, long groupId,
                                                      Bundle launchExtraData, Bundle contextExtraData, IPanelCallerCallback callerCallback);

    public abstract void goPanel(Activity context, DeviceBean deviceBean);

    public abstract void goPanel(Activity context, DeviceBean deviceBean, Bundle launchExtraData);

    public abstract void goPanel(Activity context, DeviceBean deviceBean, Bundle launchExtraData, Bundle contextExtraData);

    public abstract void goPanel(Activity context, DeviceBean deviceBean, Bundle launchExtraData, Bundle contextExtraData,
                                 boolean isNeededIgnoreDuplicate);

    public abstract void goPanel(Activity context, GroupBean groupBean, boolean isAdmin);

    public abstract void goPanel(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData);

    public abstract void goPanel(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
                                 Bundle contextExtraData);

    public abstract void goPanel(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
                                 Bundle contextExtraData, boolean isNeededIgnoreDuplicate);

    public abstract void goPanelWithCallback(Activity context, DeviceBean deviceBean, IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCallback(Activity context, DeviceBean deviceBean, Bundle launchExtraData,
                                             IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCallback(Activity context, DeviceBean deviceBean, Bundle launchExtraData,
                                             Bundle contextExtraData, IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCallback(Activity context, DeviceBean deviceBean, Bundle launchExtraData,
                                             Bundle contextExtraData, boolean isNeededIgnoreDuplicate, IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCallback(Activity context, String devId, Bundle launchExtraData,
                                             Bundle contextExtraData, IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCallback(Activity context, long groupId, Bundle launchExtraData,
                                             Bundle contextExtraData, IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCallback(Activity context, GroupBean groupBean, boolean isAdmin, IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCallback(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
                                             IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCallback(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
                                             Bundle contextExtraData, IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCallback(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
                                             Bundle contextExtraData, boolean isNeededIgnoreDuplicate, IPanelCallerCallback callerCallback);

    public abstract void goPanelWithCheckAndTip(Activity context, String devId);

    public abstract void goPanelWithCheckAndTip(Activity context, String devId, Bundle launchExtraData);

    public abstract void goPanelWithCheckAndTip(Activity context, String devId, int tipResId);

    public abstract void goPanelWithCheckAndTip(Activity context, long groupId, boolean isAdmin);

    public abstract void goMiniAppPanel(Activity context, DeviceBean deviceBean, Bundle launchExtraData, String tttMiniAppId);

    public abstract void goMiniAppPanel(Activity context, GroupBean groupBean, boolean isAdmin, Bundle launchExtraData,
                                        String tttMiniAppId);

    /** Opens the device panel stored before a recommended mini app was shown. */
    public abstract void goPanelWithTTT();

    public abstract void registerPanelOpenListener(OnPanelOpenListener opl);

    public abstract void unregisterPanelOpenListener(OnPanelOpenListener opl);

    public abstract void cancel();

    public abstract void closePanel();

    public void onDestroy() {
    }
}
