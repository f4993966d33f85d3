/*
 * When a Long arrives, closes the activity's dialog and shows the link-failure toast; activity
 * must be set before the first emission.
 */
package com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment

import io.reactivex.rxjava3.functions.Consumer

internal class WifiLinkTimeoutConsumer : Consumer<Long> {
    lateinit var activity: WifiMqttShareToDeviceActivity

    private fun onWifiLinkTimeout(l: Long) {
        activity.dismissDialog()
        activity.showLinkFailTips()
    }

    override fun accept(t: Long) = onWifiLinkTimeout(t)
}
