package com.ralbenia.intelligent.view.activity

import com.valvodex.carrecordsdk.ui.callback.ICarConnectCallBack

/**
 * Callback for car WiFi connection state changes.
 * Finishes the activity when WiFi is connected.
 */
internal class CarWifiConnectCallback(
    private val activity: SearchDevicesAddActivity
) : ICarConnectCallBack {

    override fun onCarWifiConnect(isConnect: Boolean) {
        // A disconnect is ignored; only a successful connection closes the search screen.
        if (isConnect) {
            activity.finish()
        }
    }
}
