/*
 * Handles the two outcomes of a stop request made through WashingMachineViewModel. When the lock
 * step succeeds, it sends a standby spin command and, six seconds later, hands control to
 * LockTimerObserver on the main thread. On failure, it puts the home fragment into its
 * device-in-use alarm state.
 */
package com.ralbenia.intelligent.view.fragment.washingmachine

import android.view.View
import com.base.baseus.base.application.BaseApplication
import com.valvodex.networklib.utils.Constant
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.WashingMachineViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class StopMachineCallback(
    private val fragment: WashingMachineHomeFragment
) : WashingMachineViewModel.OnDoCallBack {

    override fun onHadLockDo() {
        fragment.presenter.setSpin(Constant.DeviceModel.MODEL_STANDBY.code)
        // The 6000 ms delay runs before the observer is called, and observing on the main thread
        // lets LockTimerObserver touch the fragment's views.
        Observable.timer(6000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LockTimerObserver(fragment))
    }

    override fun onFailure() {
        fragment.setDeviceInUse(true)
        fragment.toastShow(R.string.device_in_use)
        fragment.dismissDialog()
        // The alarm banner gets the same device_in_use text as the toast; the next lines show it
        // and hide the offline layout and arrow.
        fragment.exceptionText.text =
            BaseApplication.getAppContext()!!.resources.getString(R.string.device_in_use)
        fragment.alarmTipLayout.visibility = View.VISIBLE
        fragment.offlineLayout.visibility = View.GONE
        fragment.alarmArrow.visibility = View.GONE
        fragment.fragmentViewModel.setWashingMode(1001)
        fragment.setWorkMode(1001)
    }
}
