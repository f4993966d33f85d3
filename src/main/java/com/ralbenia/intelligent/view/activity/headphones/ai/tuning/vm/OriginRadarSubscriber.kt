/*
 * Picks one radar entry from the server list and hands its items, as floats, to callback. An eqId
 * of "0" selects the first non-spatial entry matching releaseDefineEqId; any other id selects the
 * first spatial entry with that numeric eqId.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.ai.tuning.response.AiTuningRadarData

class OriginRadarSubscriber(
    private val eqId: String?,
    private val callback: (List<Float>?) -> Unit,
    private val releaseDefineEqId: Int
) : RxSubscriber<List<AiTuningRadarData>>() {
    override fun onSuccess(t: List<AiTuningRadarData>?) {
        // A null list, no match or a non-numeric eqId leaves callback uncalled; toInt throws on
        // non-numeric text and the catch absorbs it.
        try {
            if (eqId?.toInt() == 0) {
                t?.firstOrNull { !it.spatial && it.eqId == releaseDefineEqId }?.radarItems?.let {
                    callback(it.map { it.toFloat() })
                }
            } else {
                t?.firstOrNull { it.spatial && it.eqId == eqId?.toInt() }?.radarItems?.let {
                    callback(it.map { it.toFloat() })
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onError(ex: ResponseThrowable?) {
    }

}
