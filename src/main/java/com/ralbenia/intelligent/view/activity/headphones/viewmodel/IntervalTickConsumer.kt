/*
 * Handles an Rx tick by logging it and marking the view model's session inactive; viewModel must
 * be assigned before the first tick.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.functions.Consumer

internal class IntervalTickConsumer() : Consumer<Long>{
    lateinit var viewModel: MimiLogicViewModel
    override fun accept(t: Long) {
        val tick = t
        Logger.d("MimiLogicViewModel disposable $tick")
        viewModel.setSessionActive(false)
    }
}
