package com.calverex.smart.activator.search.result.ui.fragment

import android.app.Activity
import com.calverex.smart.activator.search.result.ui.BleWiredWifiChooseTypeActivity
import com.calverex.smart.activator.search.result.viewmodel.SearchActiveViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Acts on the results of the pages the list opened: the wired or Wi-Fi choice restarts the wired device that
 * waited for it; leaving the choice without one puts the device back.
 */
internal class ActivityResultCollector(
    private val fragment: SearchDeviceListFragment,
) : FlowCollector<SearchActiveViewModel.ActivityResult> {

    override suspend fun emit(value: SearchActiveViewModel.ActivityResult) {
        if (value.requestCode != BleWiredWifiChooseTypeActivity.REQUEST_CODE) return
        val data = value.data
        if (value.resultCode == Activity.RESULT_OK && data != null) {
            fragment.mSearchPresenter.restartActiveBleWiredDevice(
                data.getBooleanExtra(BleWiredWifiChooseTypeActivity.EXTRA_IS_USE_WIRED, true)
            )
        } else {
            fragment.mSearchPresenter.resetBlueWiredDeviceStatus()
        }
    }
}
