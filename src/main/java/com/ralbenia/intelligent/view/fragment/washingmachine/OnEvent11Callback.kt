/*
 * Does the same as the spray-on callback, but for turning water spray off. Once the lock check
 * passes it selects the spray-off program, pauses after two seconds and hides progress after six.
 * If the check fails, the in-use handling runs, setting both the view model's washing mode and the
 * fragment's workMode to 1001.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.view.View
import com.base.baseus.base.application.BaseApplication
import com.valvodex.networklib.utils.Constant
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class OnEvent11Callback(private val fragment: WashingMachineHomeFragment) : WashingMachineViewModel.OnDoCallBack {
    override fun onHadLockDo() {
        fragment.presenter.selectProgram(Constant.WaterSpray.WATER_SPRAY_OFF.code)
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
        // Both mode fields get the same value so they stay consistent.
        fragment.fragmentViewModel . setWashingMode ( 1001 )
        fragment.workMode = 1001
    }

}
