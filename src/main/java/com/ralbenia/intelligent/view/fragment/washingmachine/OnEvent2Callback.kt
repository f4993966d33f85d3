/*
 * Handles the view model's lock check for a spin command. On success it reveals and opens srl,
 * sets spin to the standard mode, asks for a stop two seconds later and hides progress after six.
 * On failure it shows the device-in-use alarm state.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.view.View
import com.base.baseus.base.application.BaseApplication
import com.valvodex.networklib.utils.Constant
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class OnEvent2Callback(private val fragment: WashingMachineHomeFragment) : WashingMachineViewModel.OnDoCallBack {
    override fun onHadLockDo() {
        fragment.srl.visibility=View.VISIBLE
        // Opening is posted one millisecond later, so it runs after this visibility change rather
        // than in the same pass.
        fragment.handler.postDelayed({
            fragment.srl.open()
        }, 1)
        fragment.presenter.setSpin(Constant.DeviceModel.MODEL_STANDARD.code)
        Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe { fragment.presenter.stopWash() }
        fragment.handler.postDelayed({
            fragment.hideProgress()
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
        fragment.fragmentViewModel . setWashingMode ( 1001 )
        fragment.workMode = 1001
    }

}
