/*
 * Keeps a headphone's noise-reduction settings in step between a popup, a data model that talks to
 * the device, and the reply strings the device sends back. setDevice loads the function and
 * noise-type lists and builds the popup. User choices flow through onFunctionSelected,
 * setNoiseMode or the popup callback into sendNoiseSettings, which arms a 6-second timeout on the
 * shared handler, shows a dialog, logs an analytics event and sends noiseParameter. Replies go to
 * handleResponse: an AA34 acknowledgement triggers a new query, and the AA33 query reply cancels
 * the timeout and is parsed back into noiseParameter. noiseParameter is the one shared state; the
 * popup, the parser and the sender all read or write it, and nothing is sent until
 * setEnabled(true).
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import android.content.Context
import android.os.Handler
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.utils.StatSDKWrapper
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.analysis.AiBaseEvent
import com.valvodex.model.analysis.AiBasePayLoad
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.headphones.bean.BaseFunctionBean
import com.ralbenia.intelligent.view.activity.headphones.bean.NewBaseFunctionBean
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseParameterBean
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseTypeBean
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.NoiseReduceDataModel
import com.ralbenia.intelligent.view.activity.headphones.widget.NoiseReducePopWindowTwo
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.hjq.toast.ToastUtils
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import unnamed.parseHexInt
import unnamed.substringSafe

/**
 * showDialogCallback runs on every send while enabled; dismissDialogCallback runs on a query
 * reply, a failed set, or the timeout.
 */
class NoiseReduceManger2(val context: Context, var handler: Handler, var showDialogCallback: () -> Unit, var dismissDialogCallback: () -> Unit) {

    companion object {
        /**
         * Used as the popup's change callback, so popup edits reach the device only while noise
         * control is enabled.
         */
        private fun refreshIfEnabled(manger: NoiseReduceManger2) {
            if (!manger.enabled) {
                return
            }
            manger.sendNoiseSettings()
        }

        /**
         * Runs through timeoutTask when no reply cancelled it within the send's delay.
         */
        private fun onTimeout(manger: NoiseReduceManger2) {
            manger.dismissDialogCallback.invoke()
            ToastUtils.show(R.string.str_device_unresponsive)
        }
    }

    private var device: HomeAllBean.DevicesDTO? = null
    var popWindow: NoiseReducePopWindowTwo? = null
    var dataModel: NoiseReduceDataModel? = null
    /**
     * Gates sendNoiseSettings and refreshIfEnabled; false until setEnabled(true) is called.
     */
    private var enabled = false
    /**
     * Read only by onFunctionSelected, where it swaps type 104 for 5 on the models
     * isModelSupported accepts.
     */
    private var adaptiveEnabled = false
    var versionSupported = false
    private val logTag = "NoiseReduceManger"
    /**
     * Stored as functionType when a reply reports function 0 and the data model says the model
     * supports an invalid type.
     */
    val errorCode = -101
    /**
     * A null argument is ignored and the previous device stays. Model, sn and softVersion are set
     * before loadNoiseLists because the lists are looked up by model and version. The old popup is
     * dismissed and replaced so the new one receives the reloaded lists.
     */
    fun setDevice(devices: HomeAllBean.DevicesDTO?) {
        devices?.let {
            device = it
            noiseParameter.model = it.model
            noiseParameter.sn = it.sn
            // A missing version becomes empty, so the startsWith("3") check in
            // parseNoiseParameters is false for it.
            softVersion = it.softVersion ?: ""
            loadNoiseLists()
            popWindow?.dismiss()
            popWindow = null
            Debug.logDebug("$logTag initNoiseReduceType mNoiseTypeList is null = ${noiseTypeList == null}, hasCode = ${noiseTypeList?.hashCode()}", Debug.pageLabelTwo)
            popWindow = NoiseReducePopWindowTwo(context, noiseParameter, noiseTypeList) {
                refreshIfEnabled(this)
            }
            // The popup is only configured here; it is displayed through refreshPopWindow.
            XPopup.Builder(context).dismissOnTouchOutside(false).animationDuration(300).hasShadowBg(false).asCustom(popWindow!!)
        }
    }

    var noiseFunctionList = mutableListOf<BaseFunctionBean>()
    var noiseTypeList = mutableListOf<NoiseTypeBean>()

    var noiseParameter = NoiseParameterBean()
    var softVersion: String = ""

    /**
     * Creates the data model on first use. Lists are cleared and refilled in place, so the list
     * object passed to the popup stays the one it reads. A null result leaves the previous
     * contents.
     */
    private fun loadNoiseLists() {
        if (dataModel == null) {
            dataModel = NoiseReduceDataModel()
        }
        dataModel?.let { model ->
            model.getFunctionList(context, device?.model, softVersion)?.let {
                noiseFunctionList.clear()
                noiseFunctionList.addAll(it)
            }
        }
        dataModel?.let { model ->
            model.getNoiseTypeList(context, device?.model, softVersion)?.let {
                noiseTypeList.clear()
                noiseTypeList.addAll(it)
            }
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks cancels the pending timeout and at most one
     * is queued.
     */
    private val timeoutTask = Runnable {
        onTimeout(this)
    }

    /**
     * Disabling informs the popup and closes it if it is showing. Enabling asks the data model to
     * sync state, passing nulls if no device was set.
     */
    fun setEnabled(flag: Boolean) {
        enabled = flag
        if (!enabled) {
            popWindow?.setNoiseEnabled(enabled)
            if (popWindow?.isPopupShowing() == true) {
                popWindow?.dismiss()
            }
        }
        if (enabled) {
            dataModel?.syncNoiseState(device?.model, device?.sn)
        }
    }

    // Noise type preselected for some models when switching to noise reduction
    private fun getDefaultNoiseType(model: String?, defaultType: Int): Int {
        return when (model) {
            "Valvodex Bass EP10 Pro", "Valvodex Bass BP1 Pro", "Valvodex Bowie M3s" -> 101
            "Valvodex Bass BP1 Ultra", "Valvodex Bass EP10 Ultra", "Valvodex Bowie M4s", "Valvodex Bowie MS1",
            "Valvodex Inspire XH1", "Valvodex Inspire XP1", "Valvodex Flopods air" -> 5
            else -> defaultType
        }
    }

    private fun isModelSupported(model: String?): Boolean {
        return when (model) {
            "Valvodex Bass BH1 NC", "Valvodex Bass EH10 NC", "Valvodex Bass BP1 Pro", "Valvodex Bass EP10 Pro", "Valvodex Bowie M3s" -> true
            else -> false
        }
    }

    /**
     * Replies of 6 characters or fewer are ignored. A function type is taken only if
     * noiseFunctionList contains it. Otherwise, type 0 becomes errorCode on models that support
     * it, and any other value leaves functionType as it was.
     */
    private fun parseQueryResult(data: String?) {
        data?.takeIf { it.length > 6 }?.let {
            val parseNoiseParameters = parseNoiseParameters(it)
            Logger.d("NRM loadQueryData result = $parseNoiseParameters")
            val firstOrNull = noiseFunctionList.firstOrNull { it.type == parseNoiseParameters.functionType }
            if (firstOrNull != null) {
                noiseParameter.functionType = firstOrNull.type
            } else if (parseNoiseParameters.functionType == 0 && dataModel?.supportsInvalidType(device?.model) == true) {
                noiseParameter.functionType = errorCode
            }
            // A noise type is chosen only for function 1 or when mode or level is non-zero;
            // otherwise the previous selection stays.
            val currentTypes =
                noiseTypeList.takeIf { noiseParameter.functionType == 1 || parseNoiseParameters.noiseMode != 0 || parseNoiseParameters.noiseLevel != 0 }
            val selectedNoiseType = currentTypes?.let { types ->
                if (parseNoiseParameters.noiseType == 255) {
                    types.lastOrNull()
                } else if (parseNoiseParameters.noiseType in 1..99) {
                    // Values 1..99 are levels. This overwrites the type of the last list entry
                    // itself, so a reply with type 5 makes that entry read 5 until resetNoiseType
                    // changes it.
                    types.lastOrNull()?.apply { type = parseNoiseParameters.noiseType }
                } else {
                    types.firstOrNull { it.type == parseNoiseParameters.noiseType }
                }
            }
            selectedNoiseType?.let {
                noiseParameter.noiseType = it.type
                noiseParameter.noiseTypeDesc = it.desc
            }
            noiseParameter.noiseMode = parseNoiseParameters.noiseMode
            noiseParameter.noiseLevel = parseNoiseParameters.noiseLevel
            popWindow?.refreshData()
        }
    }

    /**
     * A null function gives functionType 0. For function 1 with no type chosen (-1 or 255), the
     * model default or the first list entry is used. If that default is 1..10 and a level 1..10 is
     * known, the level wins: default 5 with noiseLevel 3 yields 3. The method sends in every case,
     * subject to enabled.
     */
    fun onFunctionSelected(function: NewBaseFunctionBean?) {
        noiseParameter.functionType = function?.type ?: 0
        if (noiseParameter.functionType == 1) {
            if (noiseParameter.noiseType == -1 || noiseParameter.noiseType == 255) {
                if (noiseTypeList.isNotEmpty()) {
                    noiseParameter.noiseType = getDefaultNoiseType(
                        device?.model,
                        noiseTypeList[0].type
                    )
                    if (noiseParameter.noiseType in 1..10 && noiseParameter.noiseLevel in 1..10) {
                        noiseParameter.noiseType = noiseParameter.noiseLevel
                    }
                }
            }
            if (isModelSupported(device?.model) && adaptiveEnabled && noiseParameter.noiseType == 104) {
                noiseParameter.noiseType = 5
            }
        }
        sendNoiseSettings()
    }

    /**
     * An unchanged mode returns early, so no send, dialog or timeout happens.
     */
    fun setNoiseMode(mode: Int) {
        if (noiseParameter.noiseMode == mode) {
            return
        }
        noiseParameter.noiseMode = mode
        sendNoiseSettings()
    }

    /**
     * Clears the selection and, if the last entry holds a level 1..10, restores it to the model's
     * default level, or 1 without a data model. Does not send.
     */
    fun resetNoiseType() {
        noiseParameter.noiseType = -1

        val noiseType = noiseTypeList.takeIf { it.isNotEmpty() && it.last().type in 1..10 }
        noiseType?.let {
            it.last().type = dataModel?.getDefaultLevel(device?.model) ?: 1
        }
        Logger.d("NRM reFactory 789 result = $noiseParameter")
    }

    /**
     * Returns false only for a failed AA34; short or unknown replies return true. AA34 is matched
     * case-sensitively, while AA33 and AA52 ignore case.
     */
    fun handleResponse(data: String?): Boolean {
        data?.takeIf { it.length >= 6 }?.let {
            if (it.startsWith("AA34")) {
                val functionCode = it.substring(0, 4)
                val resultCode = it.substring(4, 6)
                // On success the timeout stays armed until the follow-up AA33 reply cancels it and
                // closes the dialog.
                if (resultCode == "01") {
                            Debug.logDebug("设置降噪模式成功", Debug.pageLabelTwo)
                    dataModel?.queryNoiseSettings(device?.model, device?.sn)
                    return true
                } else {
                            Debug.logDebug("设置降噪模式失败", Debug.pageLabelTwo)
                    handler.removeCallbacks(timeoutTask)
                    dismissDialogCallback.invoke()
                    // Re-querying after a failure makes the AA33 reply restore the settings the
                    // device actually holds.
                    dataModel?.queryNoiseSettings(device?.model, device?.sn)
                    EarSetFailedUtil.showSetFailedPopWindow(
                        context,
                        device?.model,
                        device?.sn,
                        functionCode,
                        resultCode
                    )
                    return false
                }
            } else if (it.startsWith("AA33", ignoreCase = true)) {
                        Debug.logDebug("查询降噪返回 $it", Debug.pageLabelTwo)
                dismissDialogCallback.invoke()
                handler.removeCallbacks(timeoutTask)
                parseQueryResult(it)
            } else if (it.startsWith("AA52", ignoreCase = true)) {
                // Cancels the timeout armed by setWindNoiseEnabled; no dialog is closed, because
                // that path shows none.
                Debug.logDebug("设置抗风噪 $it", Debug.pageLabelTwo)
                handler.removeCallbacks(timeoutTask)
            }
        }
        return true
    }

    /**
     * Function 2 maps to transparent, 1 to a name from getLevelEventName, and any other value,
     * including 11, to normal. Only the level event carries noiseType as payload; for example,
     * function 1 with type 3 logs app_device_mod_level with payload 3. Nothing is logged without a
     * device.
     */
    private fun reportNoiseEvent() {
        val eventCode = when {
            noiseParameter.functionType == 2 -> "app_device_transparent"
            noiseParameter.functionType == 1 -> getLevelEventName(noiseParameter.noiseType)
            else -> "app_device_normal"
        }
        device?.let {
            if (eventCode == "app_device_mod_level") {
                val eventWithExtra = AiBaseEvent(
                    System.currentTimeMillis(),
                    eventCode, AiBasePayLoad(noiseParameter.noiseType)
                )
                StatSDKWrapper.init(context).logEventWithExtra(
                    it.model, it.sn,
                    eventWithExtra
                )
            } else {
                StatSDKWrapper.init(context).logEventWithExtra(
                    it.model, it.sn,
                    CommonEvent(System.currentTimeMillis(), eventCode)
                )
            }
        }
    }

    /**
     * Types 1..10 are numeric levels; 101 to 104 and 108 have their own event names; everything
     * else falls back to the generic one.
     */
    private fun getLevelEventName(level: Int): String = when (level) {
        in 1..10 -> "app_device_mod_level"
        101 -> "app_device_mod_commut"
        102 -> "app_device_mod_indoor"
        103 -> "app_device_mod_outdoor"
        104 -> "app_device_adaptive_noise"
        108 -> "app_device_mod_trade"
        else -> "app_device_noise_reduction"
    }

    /**
     * Needs at least 8 characters; shorter input, or any exception while parsing, gives function 0
     * with type, mode and level 255. Characters 4..6 hold the function and 6..8 the type; mode
     * (8..10) and level (10..12) are read only when the reply is long enough.
     */
    private fun parseNoiseParameters(data: String?): NoiseParameterBean {
        val result = NoiseParameterBean()
        if (data.isNullOrEmpty() || data.length < 8) {
            result.functionType = 0
            result.noiseType = 255
            result.noiseMode = 255
            result.noiseLevel = 255
            return result
        }
        return try {
            val functionType = data!!.substring(4, 6).parseHexInt()
            val noiseType =
                data.substring(6, 8).parseHexInt()
            val noiseMode =
                data?.takeIf { it.length >= 10 }?.let {
                    it.substringSafe(8, 10)
                }.parseHexInt()
            val noiseLevel = data?.takeIf { it.length >= 12 }?.let {
                it.substringSafe(10, 12)
            }.parseHexInt()
            // Function 1 is remapped per model: version-dependent models keep 1 only when
            // softVersion starts with "3" and get 11 otherwise; other models get 11 when
            // usesAlternateNoiseType, else 1.
            var resolvedType = functionType
            if (resolvedType == 1) {
                resolvedType = if (DeviceManager.hasVersionDependentNoise(device?.model)) {
                    if (softVersion.startsWith("3")) 1 else 11
                } else {
                    if (DeviceManager.usesAlternateNoiseType(device?.model)) 11 else 1
                }
            }
            result.functionType = resolvedType
            result.noiseType = noiseType
            result.noiseMode = noiseMode
            result.noiseLevel = noiseLevel
            return result
        } catch (e: Exception) {
            Logger.d(e.toString())
            result.functionType = 0
            result.noiseType = 255
            result.noiseMode = 255
            result.noiseLevel = 255
            return result
        }
    }

    /**
     * Only stores the flag; it takes effect at the next onFunctionSelected.
     */
    fun setAdaptiveEnabled(isOpen: Boolean) {
        adaptiveEnabled = isOpen
    }

    /**
     * A no-op while disabled. Any earlier timeout is cancelled before the 6000 ms one is posted,
     * so repeated sends restart the wait instead of stacking timeouts.
     */
    fun sendNoiseSettings() {
        if (enabled) {
            handler.removeCallbacks(timeoutTask)
            handler.postDelayed(timeoutTask, 6000)
            showDialogCallback.invoke()
            reportNoiseEvent()
            dataModel?.sendNoiseSettings(noiseParameter)
        }
    }

    /**
     * False whenever the data model is missing or does not report support.
     */
    fun checkVersionSupport(version: String) {
        versionSupported = dataModel?.isVersionSupported(device?.model!!, version) == true
    }

    /**
     * A no-op without a device. It arms the same timeout but shows no dialog, logs the current
     * noise event before the wind-noise event, and also reports to the buried-point manager.
     */
    fun setWindNoiseEnabled(isOpen: Boolean) {
        device?.let {
            handler.removeCallbacks(timeoutTask)
            handler.postDelayed(timeoutTask, 6000L)
            reportNoiseEvent()
            dataModel?.setWindNoise(it.model, it.sn, isOpen)

            StatSDKWrapper.init(context).logEventWithExtra(
                it.model, it.sn,
                CommonEvent(System.currentTimeMillis(), "app_device_wind_noise")
            )
            QtBuriedPointManager.reportEvent(QtConstant.QtEventCode.windNoiseCode)
        }
    }

    /**
     * The query's AA33 reply goes through parseQueryResult, which ends with popWindow.refreshData,
     * so the shown popup updates to the device's state.
     */
    fun refreshPopWindow() {
        popWindow?.setNoiseEnabled(enabled)
        popWindow?.showPopup()
        dataModel?.queryNoiseSettings(device?.model, device?.sn)
    }
}
