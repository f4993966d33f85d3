package com.calverex.smart.activator.home.entrance.livedata

import androidx.lifecycle.MutableLiveData
import com.calverex.smart.activator.home.entrance.bean.StickyBarState

/** The state of the pairing home's auto-scan header, shared by the home and its fragments. */
object AutoScanLiveData : MutableLiveData<AutoScanLiveData.Info?>() {

    class Info(val stickyState: StickyBarState?)

    fun notifyStickyBarState(state: StickyBarState) {
        value = Info(state)
    }
}
