/*
 * Receives the device pointer when a device whose session expired is reconnected for subscribing.
 * A successful connection subscribes the stored Matter device bean, with a
 * ConnectSubscribeResultCallback handling the result; a failed one removes the device from the
 * controller's subscribing set so a later connect-and-subscribe is not blocked.
 */
package com.calverex.sdk.matter.control;

import com.calverex.sdk.matter.api.ConnectedDeviceCallback;
import com.calverex.sdk.matter.presenter.connect.bean.ConnectedNode;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.sdk.bean.ThingMatterDeviceBean;

public class ThingMatterController$ConnectAndSubscribeCallback implements ConnectedDeviceCallback {
    public final ThingMatterController controller;
    public final ConnectedNode connectedNode;
    public final ThingMatterDeviceBean matterDeviceBean;
    public final String devId;

    public ThingMatterController$ConnectAndSubscribeCallback(ThingMatterController thingMatterController, ConnectedNode connectedNode, ThingMatterDeviceBean thingMatterDeviceBean, String devId) {
        this.controller = thingMatterController;
        this.connectedNode = connectedNode;
        this.matterDeviceBean = thingMatterDeviceBean;
        this.devId = devId;
    }

    @Override
    public void onDeviceConnected(long devicePointer) {
        ThingMatterController thingMatterController = this.controller;
        // Uses the pointer of the new connection, not the expired one held in the stored
        // ConnectedNode.
        ThingMatterController.subscribeDevice(thingMatterController, devicePointer, this.matterDeviceBean, new ThingMatterController$ConnectAndSubscribeCallback$ConnectSubscribeResultCallback(this));
    }

    @Override
    public void onConnectionFailure(long nodeId, String error) {
        L.e("thing_matter dp_engine", "readEndpoint onConnectionFailure: " + error);
        ThingMatterController thingMatterController = this.controller;
        ThingMatterController.subscribingDevices(thingMatterController).remove(this.devId);
    }
}
