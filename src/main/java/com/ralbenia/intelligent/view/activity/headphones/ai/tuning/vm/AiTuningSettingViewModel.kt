/*
 * A ViewModel for the AI tuning settings screen, using one shared ControlImpl for network calls.
 * It clears stored tuning records and reports the outcome through a Boolean callback. It also
 * sends a tuning update with bass and tone preferences, the supported EQ list and a bass boost
 * level to the chat singleton. It snaps the left thumb of a range seek bar to a whole level and
 * reports that level.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseViewModel
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.model.SentAudioState
import com.base.module_common.ai.model.UpdateData
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.control.ai.tuning.request.BaseDeviceParam
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlin.math.roundToInt

class AiTuningSettingViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {
    val control = ControlImpl()

    fun clearAllRecord(model: String?, sn: String?, clearCallBack: (Boolean) -> Unit) {
        // A null model or sn is sent as an empty string. The callback gets true on success and
        // false on any error.
        control.clearTuningRecords(BaseDeviceParam(model ?: "", sn ?: "")).subscribe(object : RxSubscriber<EmptyBean>(){
            override fun onSuccess(t: EmptyBean?) {
                Logger.d("${this.getClassSimpleName()} clear tuning record success")
                clearCallBack.invoke(true)
            }
            override fun onError(ex: ResponseThrowable?) {
                Logger.d("${this.getClassSimpleName()} clear tuning record fail")
                clearCallBack.invoke(false)
            }
        })
    }

    fun resolveBassBoost(deviceDto: HomeAllBean.DevicesDTO?): Int {
        // The per-model boost level from DeviceManager is used only when DeviceInfoModule reports
        // a level above zero; otherwise the result is 0.
        return if (DeviceInfoModule.getInstance().bassBoostLevel > 0)
            DeviceManager.getBassBoostLevel(deviceDto?.model)
        else 0
    }

    /**
     * 发送调音更新
     */
    fun sendTuningUpdate(deviceDto: HomeAllBean.DevicesDTO?) {
        // A missing device, params or preference falls back to 3 for both bass and tone.
        BsChatSingleton.getInstance().sentAudioBuffer(null,
            SentAudioState.UPDATE,
            UpdateData(
                deviceDto?.params?.bass_preference ?: 3,
                deviceDto?.params?.tone_preference ?: 3,
                DeviceInfoModule.getInstance().curDeviceSupportEqList,
                resolveBassBoost(deviceDto))
        )
    }

    /**
     * 同步进度条左侧滑块的取值
     */
    fun syncSeekBarLeft(view: RangeSeekBar, callBack: (Int) -> Unit) {
        // Index 0 of the state is read as the left thumb; a missing state becomes 0, which rounds
        // to 0 and clamps to 3.
        val origin = view.rangeSeekBarState?.get(0)
        val value = (origin?.value ?: 0f).roundValue()
        Logger.d("${this.getClassSimpleName()} seek bar left = $value && origin = ${origin?.value}")
        // Posting defers the progress change and callback to the view's message queue instead of
        // running them inside this call.
        view.post {
            view.applyClampedProgress(value, callBack)
        }
    }

    /** 四舍五入转为整数 */
    fun Float.roundValue(): Float = this.roundToInt().toFloat()


    /** 修正参数无效情况 */
    fun Float.clampLevel(): Float = when {
        // Values below 1 reset to 3, not to 1. For example, 0.4 rounds to 0 and becomes 3, while
        // 5.7 rounds to 6 and becomes 5.
        this < 1f -> 3f
        this >= 5f -> 5f
        else -> this
    }

    /** 修正参数无效情况 */
    private fun RangeSeekBar.applyClampedProgress(value: Float, callBack: (Int) -> Unit) {
        val clampedValue = value.clampLevel()
        setProgress(clampedValue)
        // The callback gets the clamped level, so the caller sees the same value the bar now
        // shows.
        callBack.invoke(clampedValue.toInt())
    }
}
