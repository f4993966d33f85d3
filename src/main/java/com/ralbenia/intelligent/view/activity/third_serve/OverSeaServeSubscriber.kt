/*
 * Handles the response of a request that returns an EqRegulationBean and reveals voice-assistant
 * entries on ThirdServeListActivity. It parses the JSON held in the value of the first
 * eq_sound_mode entry into an OverSeaAuthBean. It only ever turns views on, and errors leave the
 * screen unchanged.
 */
package com.ralbenia.intelligent.view.activity.third_serve

import android.view.View
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.utils.GsonUtils
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.OverSeaAuthBean
import com.orhanobut.logger.Logger

// Shows the Alexa / Google entries that the first EQ sound mode reports as supported.
class OverSeaServeSubscriber : RxSubscriber<EqRegulationBean>() {

    /**
     * Must be assigned before a successful response arrives, because the views are changed
     * directly through it.
     */
    lateinit var activity: ThirdServeListActivity

    /**
     * Failures are ignored, so the visibility set in onInitView stays.
     */
    override fun onError(ex: ResponseThrowable?) {}

    override fun onSuccess(response: EqRegulationBean?) {
        response?.apply {
            try {
                // A null or empty list skips everything; entries after the first are never read.
                eq_sound_mode.takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    GsonUtils.fromJson(it[0].value, OverSeaAuthBean::class.java).apply {
                        // Views are only raised to VISIBLE and never hidden, so an entry already
                        // shown stays shown.
                        if (isSupportAlexa()) {
                            activity.tv_alexa.visibility = View.VISIBLE
                        }

                        if (isSupportGoogle()) {
                            activity.tv_google.visibility = View.VISIBLE
                        }
                    }
                }
            }catch (e: Exception) {
                Logger.d(e.toString())
            }
        }
    }
}
