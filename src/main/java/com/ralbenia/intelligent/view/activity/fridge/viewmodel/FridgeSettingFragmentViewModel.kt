/*
 * Keeps the fridge settings screen in sync with the device over BLE. Incoming messages go through
 * onBleDataReceived, which cuts the payload into eight-character instructions for parseFrame, and
 * parseFrame writes the decoded values into the lazily created data wraps the screen observes.
 * Outgoing queries and changes are built and sent through FridgeCmdManager, addressed to the
 * current device's serial number. Firmware info stored by saveFirmwareInfo is later read by
 * checkFirmwareUpdate and compared with the version decoded from code 01 frames.
 */
package com.ralbenia.intelligent.view.activity.fridge.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.widget.popwindow.BottomListPopWindow
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.KeyValueBean
import com.valvodex.model.event.UpdateDeviceEvent
import com.valvodex.model.BottomListItemBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.fridge.FridgeCmdManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import unnamed.parseHexInt

class FridgeSettingFragmentViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {
    /**
     * Length of one instruction in characters: two for the function code, two for the read/write
     * type and four for data, matching what parseFrame reads.
     */
    val frameLength = 8
    /**
     * Filled from code 01 frames and compared by checkFirmwareUpdate against the saved firmware
     * version; created with "1.0.0" as its default.
     */
    val deviceVersionData by lazy { buildLiveDataWrap("device_version", "1.0.0") }
    /**
     * Reads what saveFirmwareInfo stored under the same key; returns null if nothing is stored
     * there.
     */
    fun getFirmwareInfo(): FirmwareInfoBean? {
        return stateHandle.get("firm_ware_state_key")
    }

    val needUpdateData by lazy { buildLiveDataWrap("is_need_update", false) }
    val tempUnitData by lazy {
        buildLiveDataWrap(
            "temp_unit",
            KeyValueBean("", "")
        )
    }
    val tempUnitSetData by lazy { buildLiveDataWrap("temp_unit_set", false) }
    /**
     * Holds "00" when the device reports lock value 0 and "01" for any other value.
     */
    val lockStateData by lazy { buildLiveDataWrap("lock_state", "00") }
    val lockSetData by lazy { buildLiveDataWrap("lock_set", false) }
    val deviceStateData by lazy { buildLiveDataWrap("device_state", true) }
    val restoreData by lazy { buildLiveDataWrap("restore", true) }
    val existErrorData by lazy { buildLiveDataWrap("is_exist_error", false) }

    /**
     * Compares the dot-separated parts one by one as integers, so "1.2.34" counts as
     * newer than "1.2.4". Integer.valueOf throws NumberFormatException if a part is not a
     * number. An empty local version always returns false.
     */
    private fun isNewerVersion(serviceVersion: String, localVersion: String): Boolean {
        if (TextUtils.isEmpty(localVersion)) return false
        // 使用正则表达式分割字符串，使用 . 作为分隔符
        val splitStr: Array<String> = serviceVersion.split("\\.".toRegex()).toTypedArray()
        val splitStrs: Array<String> = localVersion.split("\\.".toRegex()).toTypedArray()
        // A missing part counts as 0, so "1.2" and "1.2.0" compare equal and the result is false.
        for (i in 0 until maxOf(splitStr.size, splitStrs.size)) {
            val serviceIntVersion: Int = if (i < splitStr.size) Integer.valueOf(splitStr[i]) else 0
            val smartIntVersion: Int = if (i < splitStrs.size) Integer.valueOf(splitStrs[i]) else 0
            if (serviceIntVersion != smartIntVersion) return smartIntVersion < serviceIntVersion
        }
        return false
    }

    // 每条指令：功能码(2位) + 读写类型(2位) + 数据(4位)
    private fun parseFrame(data: String) {
        // Shorter input is ignored; for longer input only the first eight characters are read.
        if (data.length < frameLength) return
        val cmd = data.substring(0, 2)
        val rw = data.substring(2, 4)
        val realData = data.substring(4, 8)
        Logger.d("fridgeMainTag functionCode = $cmd && rwType = $rw && realData = $realData")
        when (cmd) {
            "01" -> {
                // Each data character becomes one version part, with dots after all but the last
                // two: "0123" becomes "0.1.23".
                val versionArray = realData.split("").filter { it != "" }
                val versionBuilder = StringBuilder()
                versionArray.forEachIndexed { index, s ->
                    versionBuilder.append(s)
                    if (index != versionArray.size - 1 && index != versionArray.size - 2) {
                        versionBuilder.append(".")
                    }
                }
                deviceVersionData.data = (versionBuilder.toString())
            }
            "0A" -> {
                // Read type 01 is a lock state report; any other type is taken as the reply to a
                // lock change, true only for value 1.
                if (rw == "01") {
                    val lockType = parseHexInt(realData)
                    if (lockType == Integer.parseInt("00")) {
                        lockStateData.data = ("00")
                    } else {
                        lockStateData.data = ("01")
                    }
                } else {
                    lockSetData.data = (
                        parseHexInt(realData) == Integer.parseInt("01") || false
                    )
                }
            }
            "02" -> {
                // Only state reports are handled; other read/write types for this code are
                // ignored.
                if (rw == "01") {
                    deviceStateData.data = (parseHexInt(realData) == Integer.parseInt("01") || false)
                }
            }
            "07" -> {
                // Value 0 maps to Celsius with key "00", any other value to Fahrenheit with key
                // "01", the same keys sendTempUnit sends.
                if (rw == "01") {
                    val value = parseHexInt(realData)
                    if (value == parseHexInt("00")) {
                        tempUnitData.data = (KeyValueBean("℃", "00"))
                    } else {
                        tempUnitData.data = (KeyValueBean("℉", "01"))
                    }
                } else {
                    tempUnitSetData.data = (parseHexInt(realData) == Integer.parseInt("01") || false)
                }
            }
            "08" -> {
                // Set whatever the read/write type; true only for value 1.
                restoreData.data = (parseHexInt(realData) == Integer.parseInt("01") || false)
            }
            else -> {}
        }

    }

    override fun onBleDataReceived(data: String) {
        Logger.d("fridgeMainTag setting page onBleDataReceive = $data")
        // Messages that fail FridgeCmdManager.isValidFrame are dropped whole.
        if (data.isNotEmpty() && FridgeCmdManager.isValidFrame(data)) {
            // 跳过前10位，之后按每条指令的长度逐条解析
            var index = 10
            val payLoadData = data.substring(10)
            // Example: a 26-character message leaves 16 payload characters, so two instructions
            // are read at offsets 10 and 18; trailing characters short of a full instruction are
            // skipped.
            val frameNum = payLoadData.length / frameLength // 有几条指令
            if (frameNum >= 1) {
                repeat(frameNum) {
                    val dataFrame = data.substring(index, index + frameLength)
                    parseFrame(dataFrame)
                    index += frameLength
                }
            }
        }
    }

    fun sendInitialQueries() {
        val list = ArrayList<String>().apply {
            // Queries function codes 01 and 0A, both of which parseFrame decodes from the replies.
            add(FridgeCmdManager.buildCmd01("01", "0000"))
            add(FridgeCmdManager.buildCmd01("0A", "0000"))
        }
        FridgeCmdManager.sendCommand(deviceDto?.sn, list)
    }


    fun sendStatusQuery() {
        val list = ArrayList<String>().apply {
            // Uses buildCmd02 with code 08; parseFrame stores the code 08 reply in restoreData.
            add(FridgeCmdManager.buildCmd02("08", "0000"))
        }
        FridgeCmdManager.sendCommand(deviceDto?.sn, list)
    }

    fun checkFirmwareUpdate() {
        val fireBean = getFirmwareInfo()
        // With no stored firmware info, no update is offered.
        if (null == fireBean) {
            needUpdateData.data = (false)
            return
        }
        val versionName = fireBean.versionName ?: "1.0.0"
        // An empty device or server version also gives false; saveFirmwareInfo leaves the server
        // version empty when it has fewer than three parts.
        if (!TextUtils.isEmpty(deviceVersionData.data as String?) && !TextUtils.isEmpty(versionName.trim())) {
            // The server version is the first argument, so true means it is higher than the device
            // version.
            val needUpdate = isNewerVersion(versionName, deviceVersionData.data as String)
            needUpdateData.data = (needUpdate)
        } else {
            needUpdateData.data = (false)
        }
    }

    fun fetchDeviceModel() {
        // Requests the latest firmware for the device's model; nothing is requested while there is
        // no device.
        deviceDto?.let { controlRequest.loadLatestFirmware(it.model) }
    }

    fun saveFirmwareInfo(value: FirmwareInfoBean?) {
        value?.let { info ->
            if (info.versionName == null) info.versionName = "1.0.0"
            info.versionName?.let {
                val splitStr = it.split("\\.".toRegex()).toTypedArray()
                val builder = StringBuilder()

                if (splitStr.size >= 3) {
                    for (i in 0..2) {
                        builder.append(splitStr[i])
                        if (i != 2) {
                            builder.append(".")
                        }
                    }
                }
                info.versionName = builder.toString()
            }
        }
        // A null value is stored too, clearing the info that getFirmwareInfo and
        // checkFirmwareUpdate read.
        stateHandle["firm_ware_state_key"] = value
    }

    fun buildTempUnitOptions(curValue: Int): List<BottomListItemBean> {
        val items = arrayListOf<BottomListItemBean>()
        val array =
            BaseApplication.appContext?.resources?.getStringArray(R.array.arr_temp_unit)
        // Needs BaseApplication.appContext and its resources to be available; a null array throws
        // here.
        repeat(array?.size!!) {
            // Each item's index is also its value, and the item whose index equals curValue starts
            // selected.
            items.add(BottomListItemBean(array[it], curValue == it, it))
        }
        return items
    }

    fun sendLockCommand(isOpenLock: Boolean) {
        val state = if (isOpenLock) "01" else "00"
        val list = ArrayList<String>().apply {
            // Data is "0001" to open and "0000" to close, the values parseFrame later reads back
            // as lock state.
            add(FridgeCmdManager.buildCmd02("0A", "00" + state))
        }
        FridgeCmdManager.sendCommand(deviceDto?.sn, list)
    }

    fun renameDevice(newName: String) {
        // Empty names are ignored; the current device object is changed in place, republished
        // through the device LiveData and announced with UpdateDeviceEvent.
        if (!TextUtils.isEmpty(newName)) {
            val tempDeviceDto = deviceDto
            if (null != tempDeviceDto) {
                tempDeviceDto.name = newName
                getDeviceDtoLiveData().value = tempDeviceDto
                EventBus.getDefault().post(UpdateDeviceEvent(deviceDto, true))
            }
        }
    }

    fun showOptionsPopup(
        context: Context,
        title: String,
        data: List<BottomListItemBean>,
        listener: BottomListPopWindow.OnConfirmListener,
        curSelectIndex: Int
    ) {
        val popWindow = BottomListPopWindow(context, data)
        popWindow.setTitle(title)
        popWindow.setOnConfirmListener(listener)
        popWindow.setSelectedPosition(curSelectIndex)
        // The popup is shown only if not already visible but is pushed to the activity either way;
        // context must be a BaseActivity for that cast.
        if (!popWindow.isShowing()) {
            popWindow.showPopupWindow()
        }
        (context as BaseActivity<*, *>).pushDialog(popWindow)
    }

    fun sendTempUnit(tempUnitValue: String) {
        val list = ArrayList<String>().apply {
            // Expects the two-character unit key held in tempUnitData, "00" or "01", giving data
            // "0000" or "0001".
            add(FridgeCmdManager.buildCmd02("07", "00" + tempUnitValue))
        }
        FridgeCmdManager.sendCommand(deviceDto?.sn, list)
    }
}
