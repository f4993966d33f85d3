/*
 * Rx consumer that, on any tick, switches the search screen to its device list. It shows the
 * device group, hides the empty and searching groups and the toolbar's second right icon, then
 * stops the searching state.
 */
package com.ralbenia.intelligent.view.activity

import android.view.View
import com.ralbenia.intelligent.databinding.ActivitySearchDevicesBinding
import io.reactivex.rxjava3.functions.Consumer

internal class DeviceListRevealConsumer(
    private val binding: ActivitySearchDevicesBinding,
    private val activity: SearchDevicesAddActivity
) : Consumer<Long> {

    private fun showDevicesList(t: Long) {
        binding.grDevices.visibility = View.VISIBLE
        binding.grFinishEmpty.visibility = View.GONE
        binding.grSearching.visibility = View.GONE
        activity.binding?.toolbar?.secondRightIconIv?.visibility = View.GONE
        activity.stopSearchingStatic()
    }

    override fun accept(t: Long) {
        showDevicesList(t)
    }
}
