/*
 * Rx consumer for a timer: each emitted tick is logged and starts binding on the search activity,
 * and the tick value itself is ignored.
 */
package com.ralbenia.intelligent.view.activity

import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.functions.Consumer

internal class BleTimerConsumer(
    private val activity: SearchDevicesAddActivity
) : Consumer<Long> {

    private fun onTimerSubscribe(aLong: Long) {
        Logger.d("--------------------------------:   mTimerSubscribe")
        activity.startBind("", 0)
    }

    override fun accept(t: Long) {
        onTimerSubscribe(t)
    }
}
