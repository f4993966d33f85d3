/*
 * Turns an EqRegulationBean response into NRGViewModel's overseaSupportWrap flag.
 */
package com.ralbenia.intelligent.view.viewmodel

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.EqRegulationBean
import com.orhanobut.logger.Logger

class NRGViewModelIsSupportOverSeaCustomer4() : RxSubscriber<EqRegulationBean?>() {
    /**
     * Must be assigned before any result arrives.
     */
    lateinit var viewModel: NRGViewModel

    override fun onSuccess(data: EqRegulationBean?) {
        try {
            // False when data or its eq_sound_mode list is missing or empty; otherwise true only
            // if the first entry's value is "0".
            if (data == null || data.eq_sound_mode.isNullOrEmpty()) {
                viewModel.overseaSupportWrap.setValue(false)
            } else {
                val value = data.eq_sound_mode!![0].value
                viewModel.overseaSupportWrap.setValue(value == "0")
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
    }

    /**
     * Errors leave the flag untouched.
     */
    override fun onError(ex: ResponseThrowable?) {
    }

}
