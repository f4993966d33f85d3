/*
 * Handles the success and failure callbacks of a view-model action for the home fragment. On
 * success it shows the drying state, sets the powerful spin mode and starts a 2-second timer
 * consumer, and after 6 seconds it hides progress and shows the finished view. On failure it flags
 * the device as in use and shows the in-use alarm tip in place of the offline banner.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.view.View
import com.base.baseus.base.application.BaseApplication
import com.valvodex.networklib.utils.Constant
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class OnEvent3Callback(
    private val fragment: WashingMachineHomeFragment
) : WashingMachineViewModel.OnDoCallBack {
    override fun onHadLockDo() {
        fragment.srl.visibility = View.VISIBLE
        // The 1 ms delay runs the state update through the handler queue after this callback
        // returns.
        fragment.handler.postDelayed(Runnable {
            fragment.setDryingState()
        }, 1)
        fragment.presenter.setSpin(Constant.DeviceModel.MODEL_POWERFUL.code)
        Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(OnEvent3HadLockConsumer(fragment))
        fragment.handler.postDelayed(Runnable {
            fragment.hideProgress()
            fragment.showFinishRunningStateView()
        }, 6000)
    }

    override fun onFailure() {
        fragment.isDeviceInUse = true
        fragment.toastShow(R.string.device_in_use)
        fragment.dismissDialog()
        fragment.tv_exception.text = BaseApplication.getAppContext()!!.resources.getString(R.string.device_in_use)
        fragment.rll_alarm_tip.visibility = View.VISIBLE
        fragment.rll_offline.visibility = View.GONE
        fragment.iv_alarm_arrow.visibility = View.GONE
        // Mode 1001 is written to both the view model and the fragment's workMode, keeping the two
        // in step.
        fragment.homeViewModel.setWashingMode(1001)
        fragment.workMode = 1001
    }
}
