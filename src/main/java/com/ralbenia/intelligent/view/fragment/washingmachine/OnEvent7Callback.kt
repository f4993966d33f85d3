/*
 * Handles the success and failure callbacks of a view-model action for the home fragment. On
 * success it sets cleaning state 2 and machine state 1, swaps the normal image for the cleaning
 * image, sends the close-self-clean code through setTemperature and hides progress after 6
 * seconds. On failure it flags the device as in use, hides the finish button and shows the in-use
 * alarm tip.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.view.View
import com.base.baseus.base.application.BaseApplication
import com.valvodex.networklib.utils.Constant
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel

class OnEvent7Callback(
    private val fragment: WashingMachineHomeFragment
) : WashingMachineViewModel.OnDoCallBack {
    override fun onHadLockDo() {
        fragment.homeViewModel.cleaningState=2
        fragment.homeViewModel.machineState= 1
        fragment.iv_normal.visibility = View.GONE
        fragment.iv_device_cleaning.visibility = View.VISIBLE
        fragment.presenter.setTemperature(Constant.SelfCleanSwitch.CLOSE_SELFCLEAN.code)
        fragment.handler.postDelayed(OnEvent7Runnable1(fragment), 6000)
    }

    override fun onFailure() {
        fragment.isDeviceInUse = true
        fragment.rtv_finish_running.visibility = View.GONE
        fragment.toastShow(R.string.device_in_use)
        fragment.dismissDialog()
        fragment.tv_exception.text = BaseApplication.getAppContext()!!.resources.getString(R.string.device_in_use)
        fragment.rll_alarm_tip.visibility = View.VISIBLE
        fragment.rll_offline.visibility = View.GONE
        fragment.iv_alarm_arrow.visibility = View.GONE
        // The value 1001 is stored in both the view model's cleaningMode and the fragment's
        // cleanLevel.
        fragment.homeViewModel.cleaningMode=1001
        fragment.cleanLevel = 1001
    }
}
