/*
 * Static helpers that wrap their arguments in an event model and pass it to the inherited send
 * method, so callers never build models themselves. Overloads differ in which model constructor
 * they pick. The QR scan senders differ only in which of mac and pid they fill, and the close-page
 * senders take either one target or a list.
 */
package com.calverex.smart.activator.ui.kit.eventbus.sender;

import android.os.Bundle;

import com.calverex.smart.activator.ui.kit.eventbus.model.ActivityCloseEventModel;
import com.calverex.smart.activator.ui.kit.eventbus.model.DevConfigSuccessUpdateEventModel;
import com.calverex.smart.activator.ui.kit.eventbus.model.DevConfigSwitchFragmentEventModel;
import com.calverex.smart.activator.ui.kit.eventbus.model.JsBridgeEventModel;
import com.calverex.smart.activator.ui.kit.eventbus.model.QRCodeScanConfigEventModel;
import com.calverex.smart.activator.ui.kit.eventbus.model.StopAutoScanEventModel;
import com.calverex.stencil.event.EventSender;

import java.util.List;

public class ThingConfigEventSender extends EventSender {

    /**
     * 切换页面
     *
     * @param targetPage 需要跳转到目标页面
     */
    public static void sendDevConfigChangePage(int targetPage) {
        send(new DevConfigSwitchFragmentEventModel(targetPage));
    }

    /**
     * Builds a model with mac and pid left null; use the four-argument overload when the receiver
     * needs them.
     */
    public static void sendQRCodeScanConfigEvent(int mode, String uuid) {
        send(new QRCodeScanConfigEventModel(mode, uuid));
    }

    public static void sendDevConfigChangePage(int targetPage, Bundle bundle) {
        send(new DevConfigSwitchFragmentEventModel(targetPage, bundle));
    }

    public static void sendQRCodeScanConfigEvent(int mode, String uuid, String mac, String pid) {
        send(new QRCodeScanConfigEventModel(mode, uuid, mac, pid));
    }

    public static void sendDevConfigSuccessUpdate() {
        send(new DevConfigSuccessUpdateEventModel());
    }

    public static void sendJsBridgeEvent(String jsonStr) {
        send(new JsBridgeEventModel(jsonStr));
    }

    /**
     * Builds the same model type as the QR scan events, with mac set but pid left null.
     */
    public static void sendQRBlueScanConfigEvent(int mode, String uuid, String mac) {
        send(new QRCodeScanConfigEventModel(mode, uuid, mac));
    }

    public static void sendStopAutoScanEvent(String devId) {
        send(new StopAutoScanEventModel(devId));
    }


    /**
     * The single-target and list variants build the same model type through different
     * constructors.
     */
    public static void sentCloseAllPageEvent(String target) {
        send(new ActivityCloseEventModel(target));
    }

    public static void sentCloseOtherPageEvent(List<String> targets) {
        send(new ActivityCloseEventModel(targets));
    }
}
