/*
 * Handles the view model's lock check before turning water spray on. On success it selects the
 * spray-on program, asks for a pause two seconds later and hides progress after six. On failure it
 * flags the device as in use and swaps the banner to the in-use alarm.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.view.View
import com.base.baseus.base.application.BaseApplication
import com.valvodex.networklib.utils.Constant
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class OnEvent10Callback(private val fragment: WashingMachineHomeFragment) : WashingMachineViewModel.OnDoCallBack {
    override fun onHadLockDo() {
        fragment.presenter.selectProgram(Constant.WaterSpray.WATER_SPRAY_ON.code)
        // The timer emits on RxJava's computation scheduler, two seconds after selectProgram has
        // returned.
        Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe { fragment.presenter.pauseWash() }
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
