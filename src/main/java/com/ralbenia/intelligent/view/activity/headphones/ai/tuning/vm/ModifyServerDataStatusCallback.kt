/*
 * Handles the server's reply to a tuning change, and the behaviour depends on status. With "2", a
 * success applies the answer content to the view model, and a failure resends the device settings.
 * With "1", the result is only passed to callBack. Any other status is ignored.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import androidx.lifecycle.viewModelScope
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.valvodex.model.control.ai.tuning.AiTuningApplyData
import com.valvodex.model.control.ai.tuning.ApplyState
import com.valvodex.model.control.ai.tuning.response.AnswerContent
import kotlinx.coroutines.launch

internal class ModifyServerDataStatusCallback(
    val status: String,
    val model: AiTuningViewModel,
    val content: AnswerContent?,
    val index: Int,
    val callBack: ((Boolean) -> Unit)?
) : RxSubscriber<EmptyBean>() {
    override fun onSuccess(t: EmptyBean) {
        // The spatial id, bass boost flag and level fall back to "", false and 0 when content or
        // the field is null.
        if (status == "2") {
            model.spatialId = content?.eq_id ?: ""
            model.isBassBoostOn = content?.bass_boost == true
            model.bassBoostLevel = content?.bass_boost_level ?: 0
            model.applyStartLiveData.value = false
            model.setOriginTuning(content)
            model.refreshPositionLiveData.value = AiTuningApplyData(model.applyPosition, index)
            // Index 0 is tracked as the Q event, and any other index as the S event.
            if (index == 0) {
                model.trackQtEventQ()
            } else {
                model.trackQtEventS()
            }
        } else if (status == "1") {
            callBack?.invoke(true)
        }
    }

    override fun onError(ex: ResponseThrowable) {
        if (status == "2") {
            // The resend runs in viewModelScope, while the failed ApplyState for this index is
            // posted right away.
            model.viewModelScope.launch {
                model.syncModifyServerData()
            }
            model.applyStatusLiveData.value = ApplyState(false, index)
        } else if (status == "1") {
            callBack?.invoke(false)
        }
    }
}
