/*
 * Handles the result of the subscribe started after a reconnect: a failure removes the device from
 * the controller's live subscribing set so connect-and-subscribe can start again, while success
 * only logs and leaves the mark for the first report or the subscribe timeout to clear.
 */
package com.calverex.sdk.matter.control;

import com.calverex.smart.android.common.utils.L;

public class ThingMatterController$ConnectAndSubscribeCallback$ConnectSubscribeResultCallback implements ThingMatterController.SubscribeCallback {
    public final ThingMatterController$ConnectAndSubscribeCallback connectCallback;

    public ThingMatterController$ConnectAndSubscribeCallback$ConnectSubscribeResultCallback(ThingMatterController$ConnectAndSubscribeCallback connectAndSubscribeCallback) {
        this.connectCallback = connectAndSubscribeCallback;
    }

    @Override
    public void onFailure(String error, String message) {
        ThingMatterController thingMatterController = this.connectCallback.controller;
        ThingMatterController.subscribingDevices(thingMatterController).remove(this.connectCallback.devId);
        L.i("thing_matter dp_engine", "current device send subscribe onFailure: " + this.connectCallback.devId + " errorCode: " + error + " errorMsg: " + message);
    }

    @Override
    public void onSuccess() {
        L.i("thing_matter dp_engine", "current device send subscribe success: " + this.connectCallback.devId);
    }
}
