/*
 * Drives the noise-reduction section of the headphone screen: it loads the function and noise-type
 * lists for the bound device, turns taps on the function layout or pop window into parameter
 * sends, and turns hex replies from the earphones back into on-screen state. One
 * NoiseParameterBean holds the mode, noise type, sub type and intensity. Taps write into it,
 * sendNoiseRequest sends it, and parseQueryResponse overwrites it from query replies before
 * refreshNoiseView redraws. bindDevice must run first, since it creates the data model, the lists
 * and the pop window. Each send arms a six-second timeout on the handler, which a query reply or a
 * failed set reply cancels.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import android.content.Context
import android.os.Handler
import androidx.core.view.isVisible
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityHeadPhoneMainBinding
import com.ralbenia.intelligent.view.activity.headphones.bean.BaseFunctionBean
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseParameterBean
import com.ralbenia.intelligent.view.activity.headphones.bean.NoiseTypeBean
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.NoiseReduceDataModel
import com.ralbenia.intelligent.view.activity.headphones.widget.NoiseReducePopWindowV2
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import unnamed.parseHexInt
import unnamed.substringSafe

/**
 * The handler carries the send timeout, and showDialog and dismissDialog bracket each wait for the
 * device.
 */
class NoiseReduceManger(
    private val context: Context,
    private val handler: Handler,
    private val showDialog: () -> Unit,
    private val dismissDialog: () -> Unit
) {
    private val tag = "NoiseReduceManger"
    /**
     * Sentinel mode for a state that cannot be shown; refreshNoiseView disables the layout and
     * shows a tip when the mode equals it.
     */
    private val UNKNOWN_TYPE = -101

    /**
     * Passed to the pop window built in bindDevice; taps, query replies and resets all mutate this
     * one object rather than replacing it.
     */
    private var noiseParameter = NoiseParameterBean()
    private var popWindow: NoiseReducePopWindowV2? = null

    private var device: HomeAllBean.DevicesDTO? = null
    private var dataModel: NoiseReduceDataModel? = null
    /**
     * Both lists are refilled in place by loadNoiseData with clear and addAll, so the same
     * instances stay in use after a reload.
     */
    private var noiseFunctionList: MutableList<BaseFunctionBean> = ArrayList()
    private var noiseTypeList: MutableList<NoiseTypeBean> = ArrayList()

    private var isReady = true
    private var softVersion = ""
    /**
     * Holds the last wear report; while false, sendNoiseRequest sends nothing.
     */
    private var isWornCorrectly = true
    private var isNoiseEnabled = false
    private var isNoiseOn = false
    /**
     * Set by updateNoiseSupport and read only when a set fails with code 00, to pick the toast.
     */
    private var isNoiseSupported = false

    // 设备超时未响应
    private val timeoutRunnable = Runnable {
        // Runs only if no reply removed it within the 6000 ms set in sendNoiseRequest; it hides
        // the wait dialog and tells the user the device did not answer.
        dismissDialog()
        ToastUtils.show(R.string.str_device_unresponsive)
    }

    fun updateNoiseSwitch(viewBinding: ActivityHeadPhoneMainBinding?,isOpen: Boolean?){
        viewBinding?.ambientFunctionLayout?.setNoiseSwitchState(isOpen)
    }

    fun updateNoiseSupport(version: String) {
        // Stores whether the data model reports double-connect support for this model and version.
        isNoiseSupported = dataModel?.isDoubleConnectSupported(device?.model!!, version) == true
    }

    fun refreshPopWindow() {
        // Shows the pop window, syncs its enabled state, then queries the mode so the reply
        // refreshes the selection through parseQueryResponse.
        popWindow?.showPopup()
        popWindow?.setEnabledState(isNoiseEnabled)
        dataModel?.queryNoiseMode(device?.model, device?.sn)
    }

    fun resolveNoiseType(model: String?, fallbackType: Int): Int {
        // Fixed model names map to a set noise type, and any other model returns fallbackType
        // unchanged; called only when a noise-mode tap finds no type chosen.
        return when (model) {
            "Valvodex Bass EH10 NC",
            "Valvodex Bass BH1 NC",
            "Valvodex Bowie MH1",
            "Valvodex Inspire XH1" -> 5

            "Valvodex Bass EP10 Pro",
            "Valvodex Bass BP1 Pro",
            "Valvodex Bowie M3s" -> 101

            "Valvodex EH10 NC Lite",
            "Valvodex BH1 NC Lite" -> 3

            else -> fallbackType
        }
    }


    /**
     * Returns the index of the first function whose type equals mode, or -1 when none matches, as
     * for UNKNOWN_TYPE.
     */
    fun findPositionByMode(mode: Int): Int {
        var pos = -1
        for ((index, bean) in noiseFunctionList.withIndex()) {
            if (bean.type == mode) {
                pos = index
                break
            }
        }
        return pos
    }

    fun loadNoiseData() {
        // The data model is created lazily, so queries issued before the first bindDevice or
        // reload do nothing.
        if (dataModel == null) {
            dataModel = NoiseReduceDataModel()
        }
        // A null result keeps the previous list contents instead of clearing them.
        dataModel?.getFunctionList(context, device?.model, softVersion)?.let {
            noiseFunctionList.clear()
            noiseFunctionList.addAll(it)
        }
        dataModel?.getNoiseTypeList(context, device?.model, softVersion)?.let {
            noiseTypeList.clear()
            noiseTypeList.addAll(it)
        }
    }

    fun bindDevice(devicesDTO: HomeAllBean.DevicesDTO?, viewBinding: ActivityHeadPhoneMainBinding?) {
        // A null device leaves the previous binding and pop window untouched.
        devicesDTO ?: return
        device = devicesDTO
        noiseParameter.model = device?.model
        noiseParameter.sn = device?.sn
        // The version is stored before loadNoiseData because both lists are looked up by model and
        // version.
        softVersion = device?.softVersion.orEmpty()
        loadNoiseData()
        bindNoiseLayout(viewBinding)
        // The old pop window is dismissed and a new one is built on every bind.
        popWindow?.dismiss()
        popWindow = null
        Debug.logDebug(
            "$tag initNoiseReduceType mNoiseTypeList is null = ${noiseTypeList == null}, " +
                    "hasCode = ${noiseTypeList?.hashCode()}", Debug.pageLabelTwo
        )
        // The pop window's callback goes through sendNoiseRequest, which repeats the enabled and
        // wear checks.
        popWindow = NoiseReducePopWindowV2(context,noiseParameter, noiseTypeList) {
            if (isNoiseEnabled) {
                sendNoiseRequest()
            }
        }
    }


    fun bindNoiseLayout(viewBinding: ActivityHeadPhoneMainBinding?) {
        // A tap is ignored while disabled; position -1 opens the pop window, and any other
        // position stores the tapped function's type as the mode and sends it.
        viewBinding?.ambientFunctionLayout?.initFunctionList(
            enabled = isNoiseEnabled,
            list = noiseFunctionList
        ) { bean, position ->
            if (!isNoiseEnabled) return@initFunctionList
            if (position == -1) {
                refreshPopWindow()
            } else {
                noiseParameter.mode = bean?.type ?: 0
                if (noiseParameter.mode == 1) {
                    // -1 is the value from resetNoiseParams and 0xFF the parse fallback; both mean
                    // no noise type has been chosen yet.
                    if (noiseParameter.noiseType == -1 || noiseParameter.noiseType == 0xFF) {
                        if ((noiseTypeList?.size ?: 0) > 0) {
                            // Some models have a fixed type, such as 3 for "Valvodex EH10 NC Lite".
                            // Other models take the first list entry. A level type in 1..10 is
                            // then replaced by a stored intensity in 1..10, so intensity 7 selects
                            // level 7.
                            noiseParameter.noiseType = resolveNoiseType(device?.model, noiseTypeList!![0].type)
                            if (noiseParameter.noiseType in 1..10 && noiseParameter.intensity in 1..10) {
                                noiseParameter.noiseType = noiseParameter.intensity
                            }
                        }
                    }
                    // For these models, while the noise switch is on, type 104 is replaced by 5
                    // before sending.
                    if (isBassNoiseModel(device?.model) && isNoiseOn && noiseParameter.noiseType == 104) {
                        noiseParameter.noiseType = 5
                    }
                }
                sendNoiseRequest()
            }
        }
        viewBinding?.ambientSoundContainer?.isVisible = true
        viewBinding?.ambientFunctionLayout?.isVisible = true
    }

    fun setNoiseEnabled(flag: Boolean, viewBinding: ActivityHeadPhoneMainBinding?) {
        // Disabling clears the shown state with UNKNOWN_TYPE and closes the pop window; enabling
        // asks the device for its status instead of redrawing here.
        isNoiseEnabled = flag
        viewBinding?.ambientTitleText?.isEnabled = isNoiseEnabled
        viewBinding?.ambientFunctionLayout?.setIsEnable(isNoiseEnabled)
        if (!isNoiseEnabled) {
            viewBinding?.ambientFunctionLayout?.updateNoiseState(false, UNKNOWN_TYPE, "")
            popWindow?.setEnabledState(isNoiseEnabled)
            popWindow?.dismiss()
        }
        if (isNoiseEnabled) {
            dataModel?.queryDeviceStatus(device?.model, device?.sn)
        }
    }

    /**
     * Only these models reload their lists when the firmware version changes, in
     * onSoftVersionChanged.
     */
    private fun isSpecialNoiseModel(model: String?) = when (model) {
        "Valvodex Bass EH10 NC",
        "Valvodex Bass BH1 NC",
        "Bowie H1 Pro" -> true

        else -> false
    }

    /**
     * Models whose type 104 is replaced by 5 in the tap handler of bindNoiseLayout.
     */
    private fun isBassNoiseModel(model: String?) = when (model) {
        "Valvodex Bass EH10 NC",
        "Valvodex Bass BH1 NC",
        "Valvodex Bass EP10 Pro",
        "Valvodex Bass BP1 Pro",
        "Valvodex Bowie M3s" -> true

        else -> false
    }

    /**
     * The toast is a side effect, so sendNoiseRequest calling this is enough to tell the user why
     * nothing was sent.
     */
    fun checkWornCorrectly(): Boolean {
        if (!isWornCorrectly) {
            ToastUtils.show(R.string.please_wear_it_correctly)
        }
        return isWornCorrectly
    }

    fun parseQueryResponse(data: String?, viewBinding: ActivityHeadPhoneMainBinding?) {
        // Needs more than six characters; a seven-character reply still reaches parseNoiseData,
        // which turns anything under eight into mode 0 with 0xFF fields.
        if (data.isNullOrEmpty() || data.length <= 6) return
        val bean = parseNoiseData(data)
        // A mode found among the functions is taken; an unknown mode 0 becomes UNKNOWN_TYPE only
        // where the data model says so, and any other unknown mode leaves the current mode as it
        // was.
        val typeItem = noiseFunctionList.firstOrNull { it.type == bean.mode }
        if (typeItem != null) {
            noiseParameter.mode = typeItem.type
        } else {
            if (bean.mode == 0) {
                if (dataModel?.treatOffAsUnknown(device?.model) == true) {
                    noiseParameter.mode = UNKNOWN_TYPE
                }
            }
        }

        // 0xFF 取第一个类型，>=100 按类型匹配，其余写入最后一项的档位
        val noiseTypeList = if (noiseParameter.mode == 1 || bean.subType != 0 || bean.intensity != 0) {
            noiseTypeList
        } else {
            null
        }
        // The local list shadows the field and is null unless the mode just set is 1 or the reply
        // has a non-zero sub type or intensity, so other modes keep the stored type. A reply with
        // level 7 takes the last entry and rewrites its type to 7 inside the field's own list;
        // level 120 takes the entry of type 120, or none.
        val noiseTypeBean = noiseTypeList?.let {
            if (bean.noiseType == 0xFF) it.firstOrNull()
            else if (bean.noiseType >= 100) it.firstOrNull { item -> item.type == bean.noiseType }
            else it.lastOrNull()?.apply { type = bean.noiseType }
        }

        // With no entry chosen the stored type and name stay, while sub type and intensity are
        // always copied from the reply.
        if (noiseTypeBean != null) {
            noiseParameter.noiseType = noiseTypeBean.type
            noiseParameter.noiseName = noiseTypeBean.name
        }
        noiseParameter.subType = bean.subType
        noiseParameter.intensity = bean.intensity
        refreshNoiseView(viewBinding)
    }

    fun setNoiseSwitchListener(viewBinding: ActivityHeadPhoneMainBinding?, onTouch: ((Boolean) -> Unit)?) {
        viewBinding?.ambientFunctionLayout?.setNoiseSwitchListener {
            onTouch?.invoke(it)
        }
    }

    fun resetNoiseParams() {
        // -1 marks each field unset; the tap handler in bindNoiseLayout checks for it on the noise
        // type.
        noiseParameter.noiseType = -1
        noiseParameter.subType = -1
        noiseParameter.intensity = -1

        // 最后一项为档位类型时恢复默认档位
        val noiseType = noiseTypeList?.run {
            // When the last entry is a level type in 1..10, its type goes back to the model's
            // default level, or 1 when the data model is missing or gives none, undoing the
            // overwrite made in parseQueryResponse.
            if (size <= 0) {
                null
            } else {
                val typeBean = get(size - 1)
                if (typeBean.type in 1..10) {
                    noiseTypeList
                } else {
                    null
                }
            }
        }
        noiseType?.get(noiseType.size - 1)?.apply {
            val defInt = dataModel?.getDefaultLevel(device?.model) ?: 1
            type = defInt
        }
    }

    fun handleNoiseResponse(data: String?, viewBinding: ActivityHeadPhoneMainBinding?) {
        // Replies are hex strings; the first four characters pick the kind of reply, and for set
        // replies characters 4..6 carry the result code.
        if (data.isNullOrEmpty() || data.length < 6) return
        // Set replies are matched case-sensitively, while the AA33 query prefix below ignores
        // case.
        if (data.startsWith("AA34")) {
            val type = data.substring(0, 4)
            when (val result = data.substring(4, 6)) {
                "01" -> {
                    // 设置成功
                    Debug.logDebug("设置降噪模式成功", Debug.pageLabelTwo)
                    // On success the dialog and timeout are left running; only models listed by
                    // DeviceManager get a follow-up query, whose reply closes both.
                    if (DeviceManager.needQueryAfterSet(device?.model)) {
                        dataModel?.queryNoiseMode(device?.model, device?.sn)
                    }
                }

                else -> {
                    Debug.logDebug("设置降噪模式失败", Debug.pageLabelTwo)
                    handler.removeCallbacks(timeoutRunnable)
                    dismissDialog()
                    // Code 00 picks a toast: double-connect devices get their own message,
                    // otherwise the wear state decides.
                    if (result == "00") {
                        if (DeviceManager.isDoubleConnectDevice(device?.model) || isNoiseSupported) {
                            ToastUtils.show(R.string.double_connect_can_set)
                        } else {
                            if (isWornCorrectly) {
                                ToastUtils.show(R.string.noise_set_fail_and_tightly)
                            } else {
                                ToastUtils.show(R.string.please_wear_it_correctly)
                            }
                        }
                    } else {
                        // Other codes show the shared failure pop window, and a failed level in
                        // mode 1 triggers a query so the shown level matches the device again.
                        EarSetFailedUtil.showSetFailedPopWindow(context, device?.model, device?.sn, type, result)

                        if (noiseParameter.mode == 1 && noiseParameter.noiseType in 1..10) {
                            dataModel?.queryNoiseMode(device?.model, device?.sn)
                        }
                    }
                }
            }
        } else if (data.startsWith("AA33", true)) {
            Debug.logDebug("查询降噪返回 $data", Debug.pageLabelTwo)
            dismissDialog()
            handler.removeCallbacks(timeoutRunnable)

            parseQueryResponse(data, viewBinding)
        } else if (data == "AA3501") {
            Debug.logDebug("耳机已佩戴佩戴", Debug.pageLabelTwo)
            // Toasts only when the wear state changes, so repeated reports stay silent.
            if (!isWornCorrectly) {
                ToastUtils.show(R.string.worn_normally)
            }
            isWornCorrectly = true
        } else if (data == "AA3500") {
            Debug.logDebug("耳机未佩戴", Debug.pageLabelTwo)
            if (isWornCorrectly) {
                ToastUtils.show(R.string.please_wear_it_correctly)
            }
            isWornCorrectly = false
        }
    }

    fun refreshNoiseView(viewBinding: ActivityHeadPhoneMainBinding?) {
        viewBinding ?: return
        // The early return also skips applyNoiseParameter on the pop window.
        if (noiseParameter.mode == UNKNOWN_TYPE) {
            viewBinding.ambientFunctionLayout.setIsEnable(false)
            viewBinding.ambientFunctionLayout.updateNoiseState(false, UNKNOWN_TYPE, "")
            viewBinding.ambientFunctionLayout.setSubTitleContent(context.getString(R.string.noise_reduce_tips))
            if (popWindow?.isPopupShowing == true) {
                popWindow?.dismiss()
            }
            return
        } else {
            viewBinding.ambientFunctionLayout.setSubTitleContent(null)
        }
        // A -1 from findPositionByMode is passed straight to the layout.
        viewBinding.ambientFunctionLayout.setSelectItem(findPositionByMode(noiseParameter.mode))
        // Only mode 1 shows the noise name; other modes close an open pop window.
        if (noiseParameter.mode == 1) {
            viewBinding.ambientFunctionLayout.updateNoiseState(true, noiseParameter.mode, noiseParameter.noiseName)
        } else {
            viewBinding.ambientFunctionLayout.updateNoiseState(false, noiseParameter.mode, "")
            if (popWindow?.isPopupShowing == true) {
                popWindow?.dismiss()
            }
        }
        popWindow?.applyNoiseParameter()
    }

    private fun parseNoiseData(data: String?): NoiseParameterBean {
        val noiseParameterBean = NoiseParameterBean()
        // Reads two hex digits at a time: 4..6 mode, 6..8 level stored as noiseType, 8..10 sub
        // type and 10..12 intensity when the string is long enough. "AA3301050203" gives mode 1,
        // noiseType 5, subType 2 and intensity 3 before the model rule below.
        if (data.isNullOrEmpty() || data.length == 0 || data.length < 8) {
            noiseParameterBean.mode = 0
            noiseParameterBean.noiseType = 0xFF
            noiseParameterBean.subType = 0xFF
            noiseParameterBean.intensity = 0xFF
            return noiseParameterBean
        }
        try {
            var mode = data.substring(4, 6).parseHexInt()

            val level = data.substring(6, 8).parseHexInt()

            val type = (if (data.length >= 10) data else null)?.substringSafe(8, 10).parseHexInt()

            val intensityValue =
                (if (data.length < 12) null else data)?.substringSafe(10, 12).parseHexInt()

            // 按机型修正模式值
            if (mode == 1) {
                // Mode 1 becomes 11 for extended devices, and for version-dependent models unless
                // softVersion starts with "3"; such a model on a version starting with "2" reads
                // mode 11.
                if (DeviceManager.isNoiseModeByVersion(device?.model)) {
                    mode = if (softVersion.startsWith("3")) 1 else 11
                } else if (DeviceManager.isExtendedNoiseDevice(device?.model)) {
                    mode = 11
                }
            }

            noiseParameterBean.mode = mode
            noiseParameterBean.noiseType = level
            noiseParameterBean.subType = type
            noiseParameterBean.intensity = intensityValue
            return noiseParameterBean
        } catch (e: Exception) {
            // A parse failure gives the same fallback as a short string.
            Logger.d(e.toString())
            noiseParameterBean.mode = 0
            noiseParameterBean.noiseType = 0xFF
            noiseParameterBean.subType = 0xFF
            noiseParameterBean.intensity = 0xFF
            return noiseParameterBean
        }
    }

    fun onSoftVersionChanged(model: String?, version: String, viewBinding: ActivityHeadPhoneMainBinding?) {
        // Models outside isSpecialNoiseModel never store the new version here, so their lists and
        // layout stay as bound.
        if (softVersion != version) {
            if (isSpecialNoiseModel(model)) {
                softVersion = version
                loadNoiseData()
                bindNoiseLayout(viewBinding)
                popWindow?.setNoiseDataList(noiseTypeList!!)
            }
        }
    }

    fun setNoiseOn(isOpen: Boolean) {
        isNoiseOn = isOpen
    }

    fun sendNoiseRequest() {
        if (!isNoiseEnabled) return
        if (!checkWornCorrectly()) return
        // Both guards come before arming the timeout, so a blocked send shows no dialog. Removing
        // before posting keeps at most one pending timeout and restarts the six seconds on every
        // send.
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, 6 * 1000)
        showDialog()
        dataModel?.sendNoiseParameter(noiseParameter)
    }


}
