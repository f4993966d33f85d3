/*
 * Watches the view model's connectState while the countdown runs, reporting 1 to the callback when
 * the state reaches 2 and reporting 2 when the countdown ends.
 */
package com.ralbenia.intelligent.view.activity.energeek.viewmodel

import android.os.CountDownTimer

class ConnectStateTimer protected constructor() : CountDownTimer(0L, 0L) {
    var callback: ((Int) -> Unit)? = null
    private lateinit var viewModel: EnerGeekMainViewModel

    override fun onTick(millisUntilFinished: Long) {
        if (viewModel.connectState == 2) {
            callback?.invoke(1)
            viewModel.cancelTimer()
        }
    }

    override fun onFinish() {
        callback?.invoke(2)
    }

    companion object {
        /**
         * Sets viewModel here because onTick reads the lateinit field and would throw if it were
         * still unset.
         */
        fun create(viewModel: EnerGeekMainViewModel, callback: ((Int) -> Unit)?): ConnectStateTimer {
            val timer = ConnectStateTimer()
            timer.callback = callback
            timer.viewModel = viewModel
            return timer
        }
    }
}
