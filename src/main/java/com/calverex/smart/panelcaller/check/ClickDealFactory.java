/*
 * Builds the linked chain of click checks that runs before a panel opens, choosing it by what is
 * clicked: a device (split into Bluetooth, beacon and other devices), a group, or a universal
 * panel card. Each builder first runs fillExpandLaunch, then links nodes with setNextDeal, each
 * call made on the value the previous one returned, and hands back the head node. One launch
 * bundle is shared by every node built with it, so values an early node writes into it, such as
 * agent info, are in the same object the later nodes hold.
 */
package com.calverex.smart.panelcaller.check;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.panelcaller.api.AbsPanelCallerExpandService;
import com.calverex.smart.panelcaller.api.IPanelCallerCallback;
import com.calverex.smart.panelcaller.api.IPanelCallerExpandConfig;
import com.calverex.smart.panelcaller.bean.PanelBean;
import com.calverex.smart.panelcaller.check.universalpanel.RCTUniversalIntentDataCheck;
import com.calverex.smart.panelcaller.check.universalpanel.RNUniversalDownloadCheck;
import com.calverex.smart.panelcaller.utils.RNLog;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.sdk.bean.UiInfo;

/**
 * 生成面板点击处理链条
 */
public final class ClickDealFactory {

    private static final String TAG = "ClickDealFactory";

    /**
     * Private so the factory cannot be instantiated.
     */
    private ClickDealFactory(){}

    /**
     * 封装增强增加的信息
     */
    private static Bundle fillExpandLaunch(Bundle launchExtraData) {
        // A null bundle is replaced, so the return value must be used; the argument may not be the
        // object that was filled.
        if (launchExtraData == null) {
            launchExtraData = new Bundle();
        }
        // Stamped on every call even when no expand service exists; a second call on the same
        // bundle overwrites it with the later time.
        launchExtraData.putLong("launchStartTimeStamp", System.currentTimeMillis());
        IPanelCallerExpandConfig expandService = (IPanelCallerExpandConfig) MicroServiceManager.getInstance().findServiceByInterface(AbsPanelCallerExpandService.class.getName());
        // Without the expand service only launchStartTimeStamp is added.
        if (expandService == null) {
            return launchExtraData;
        }
        launchExtraData.putLong("panelLaunchStartTime", System.currentTimeMillis());
        // Bundle.putAll copies the expand extras over what is already there, so an extra with the
        // same key replaces the timestamps or caller-supplied values.
        launchExtraData.putAll(expandService.getExpandLaunchExtra());
        return launchExtraData;
    }

    /**
     * 生成蓝牙设备点击的链条
     */
    private static BaseClickDeal generateBLEDevClickDeal(Activity activity, PanelBean panelBean, Bundle launchExtraData,
                                                         Bundle panelExtraData, boolean isSupportWifi, String cardId, IPanelCallerCallback callback) {
        RNLog.i(TAG, "generateBLEDevClickDeal--4");

        // Called after generateDeviceDeal already filled this bundle, so the timestamps are
        // stamped again and the expand extras copied again.
        launchExtraData = fillExpandLaunch(launchExtraData);
        DeviceBean deviceBean = panelBean.getDeviceBean();
        UiInfo info = panelBean.getUiInfo();
        // Kept as the head to return; the chain is grown through the values setNextDeal returns.
        BaseClickDeal baseClickDeal = new EnvCheck(callback);
        // envCheck holds what the AgentInfoCheck link returned, so the optional HgwVersionCheck
        // can be spliced in before the remaining nodes are appended after whichever node came
        // last.
        BaseClickDeal envCheck = baseClickDeal.setNextDeal(new ThingLinkCheck(activity, callback))
                .setNextDeal(new PanelInfoCheck(activity, panelExtraData, callback))
                .setNextDeal(new AgentInfoCheck(launchExtraData, callback));
        if (isSupportWifi) {
            //支持wifi的蓝牙设备，需要hgw的判定
            envCheck = envCheck.setNextDeal(new HgwVersionCheck(activity, callback));
        }
        // Unlike the beacon and Wi-Fi chains, this one has BLEDevOnlineCheck and no DevTypeCheck
        // or UITypeH5Check.
        envCheck.setNextDeal(new BLEDevOnlineCheck(activity, launchExtraData, callback))
                .setNextDeal(new SceneSourceCheck(activity, launchExtraData, callback))
                .setNextDeal(new MiniAppCheck(activity, panelBean, launchExtraData, cardId, callback))
                .setNextDeal(new RNDownloadCheck(activity, panelBean, callback))
                .setNextDeal(new RCTIntentDataCheck(activity, launchExtraData, panelExtraData, panelBean, callback));


        return baseClickDeal;
    }

    /**
     * 生成遥控器 点击的链条
     */
    private static BaseClickDeal generateBeaconDevClickDeal(Activity activity, Bundle launchExtraData, Bundle panelExtraData, PanelBean panelBean, String cardId, IPanelCallerCallback callback) {
        RNLog.i(TAG, "generateBeaconDevClickDeal--2");

        launchExtraData = fillExpandLaunch(launchExtraData);

        BaseClickDeal baseClickDeal = new EnvCheck(callback);
        // Same nodes in the same order as the Wi-Fi chain; the two builders differ only in the log
        // line.
        baseClickDeal.setNextDeal(new ThingLinkCheck(activity, callback))
                .setNextDeal(new PanelInfoCheck(activity, panelExtraData, callback))
                .setNextDeal(new AgentInfoCheck(launchExtraData, callback))
                .setNextDeal(new DevTypeCheck(activity, panelBean, callback))
                .setNextDeal(new HgwVersionCheck(activity, callback))
                .setNextDeal(new SceneSourceCheck(activity, launchExtraData, callback))
                .setNextDeal(new MiniAppCheck(activity, panelBean, launchExtraData, cardId, callback))
                .setNextDeal(new RNDownloadCheck(activity, panelBean, callback))
                .setNextDeal(new RCTIntentDataCheck(activity, launchExtraData, panelExtraData, panelBean, callback))
                .setNextDeal(new UITypeH5Check(activity, panelBean, callback));

        return baseClickDeal;
    }

    /**
     * 生成 设备点击的链条
     */
    public static BaseClickDeal generateDeviceDeal(Activity activity, PanelBean panelBean, Bundle launchExtraData, Bundle panelExtraData, String cardId, IPanelCallerCallback callback) {
        RNLog.i(TAG, "generateDeviceDeal--1");

        // The filled bundle is what the branch builders receive, so none of them sees null.
        launchExtraData = fillExpandLaunch(launchExtraData);
        DeviceBean deviceBean = panelBean.getDeviceBean();
        UiInfo info = panelBean.getUiInfo();

        // Bluetooth is tested before beacon, so a device reporting both gets the Bluetooth chain;
        // anything else falls through to the Wi-Fi chain.
        if (deviceBean.isBluetooth()) {
            // The product's hasWifi decides whether HgwVersionCheck joins the Bluetooth chain.
            return generateBLEDevClickDeal(activity, panelBean, launchExtraData, panelExtraData, deviceBean.getProductBean().hasWifi(), cardId, callback);
        } else if (deviceBean.isBeacon()) {
            return generateBeaconDevClickDeal(activity, launchExtraData, panelExtraData, panelBean, cardId, callback);
        } else {
            return generateWifiDevClickDeal(activity, launchExtraData, panelExtraData, panelBean, cardId, callback);
        }
    }

    /**
     * 生成啊wifi点击链条
     */
    private static BaseClickDeal generateWifiDevClickDeal(Activity activity, Bundle launchExtraData, Bundle panelExtraData, PanelBean panelBean, String cardId, IPanelCallerCallback callback) {
        RNLog.i(TAG, "generateWifiDevClickDeal--3");

        launchExtraData = fillExpandLaunch(launchExtraData);

        BaseClickDeal baseClickDeal = new EnvCheck(callback);
        baseClickDeal.setNextDeal(new ThingLinkCheck(activity, callback))
                .setNextDeal(new PanelInfoCheck(activity, panelExtraData, callback))
                .setNextDeal(new AgentInfoCheck(launchExtraData, callback))
                .setNextDeal(new DevTypeCheck(activity, panelBean, callback))
                .setNextDeal(new HgwVersionCheck(activity, callback))
                .setNextDeal(new SceneSourceCheck(activity, launchExtraData, callback))
                .setNextDeal(new MiniAppCheck(activity, panelBean, launchExtraData, cardId, callback))
                .setNextDeal(new RNDownloadCheck(activity, panelBean, callback))
                .setNextDeal(new RCTIntentDataCheck(activity, launchExtraData, panelExtraData, panelBean, callback))
                .setNextDeal(new UITypeH5Check(activity, panelBean, callback));

        return baseClickDeal;
    }


    /**
     * 生成 群组点击链条
     *
     * @param activity        上下文
     * @param groupBean       群组bean
     * @param isSharedDevice  是否为共享群组
     * @param launchExtraData 启动面板 relaunch 携带的数据
     * @return 链条的第一个节点 {@link GroupCheck}
     */
    public static BaseClickDeal generateGroupClickDeal(Activity activity, GroupBean groupBean,
                                                       boolean isSharedDevice, Bundle launchExtraData, Bundle panelExtraData, String cardId, IPanelCallerCallback callback) {
        RNLog.i(TAG, "generateGroupClickDeal--5");
        launchExtraData = fillExpandLaunch(launchExtraData);

        //环境检测
        GroupCheck groupCheck = new GroupCheck(activity, isSharedDevice, callback);
        // Groups have no PanelBean, so the group id is passed to later nodes with null in place of
        // the bean.
        long groupId = groupBean.getId();
        // EnvCheck goes in through setEnvCheck rather than as the head, and the rest is chained on
        // the value that call returns; this chain has no DevTypeCheck or BLEDevOnlineCheck.
        groupCheck.setEnvCheck(new EnvCheck(callback))
                .setNextDeal(new ThingLinkCheck(activity, callback))
                .setNextDeal(new PanelInfoCheck(activity, panelExtraData, callback))
                .setNextDeal(new AgentInfoCheck(launchExtraData, callback))
                .setNextDeal(new HgwVersionCheck(activity, callback))
                //场景请求暂不支持群组
                .setNextDeal(new MiniAppCheck(activity, null, launchExtraData, groupId, cardId, callback))
                .setNextDeal(new RNDownloadCheck(activity, groupId, null, callback))
                .setNextDeal(new RCTIntentDataCheck(activity, launchExtraData, panelExtraData, groupId, null, callback))
                .setNextDeal(new UITypeH5Check(activity, groupId, null, callback));

        // The caller gets groupCheck as the head; EnvCheck is reached only through it.
        return groupCheck;
    }

    /**
     * 生成 UniversalPanel点击链条
     *
     * @param cardId          卡片ID
     * @param uiId          uiId
     * @param launchExtraData 启动面板 relaunch 携带的数据
     * @return 链条的第一个节点 {@link RNUniversalDownloadCheck}
     */
    public static BaseClickDeal generateUniversalPanelClickDeal(Context context, String cardId, long uiId, Bundle launchExtraData, Bundle panelExtraData, IPanelCallerCallback callback) {
        RNLog.i(TAG, "generateUniversalPanelClickDeal--6");
        launchExtraData = fillExpandLaunch(launchExtraData);

        // A two-node chain typed on UiInfo: no environment, device or agent checks run for a
        // universal panel.
        BaseClickDeal<UiInfo> baseClickDeal = new RNUniversalDownloadCheck(context, callback);
        // The filled launch bundle and the card and ui ids go only to the intent-data node.
        baseClickDeal.setNextDeal(new RCTUniversalIntentDataCheck(context, cardId, uiId, launchExtraData, panelExtraData, callback));

        return baseClickDeal;
    }
}
