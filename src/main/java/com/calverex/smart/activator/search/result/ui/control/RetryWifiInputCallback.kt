/*
 * Handles the Wi-Fi list fetched when retrying one device. An empty list cancels the resume for a
 * non-PlugPlay device. Any other result, including an empty list for a PlugPlay device, goes to
 * the view's retry input.
 */
package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean

internal class RetryWifiInputCallback(
    private val dev: ThingDisplayActiveBean,
    private val presenter: SearchDeviceListPresenter,
) : (MutableList<ThingActiveWifiInfoBean>) -> Unit {

    override fun invoke(list: MutableList<ThingActiveWifiInfoBean>) {
        if (!dev.isPlugPlay && list.isEmpty()) {
            presenter.cancelResumeActiveDevice(dev)
            return
        }
        presenter.mView.retryWiFiInput(dev, list)
    }

}
