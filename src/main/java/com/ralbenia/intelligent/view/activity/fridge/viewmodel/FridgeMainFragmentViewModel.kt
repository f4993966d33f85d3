/*
 * Turns fridge BLE notifications into values handed to LiveDataWrap fields, and builds query and
 * write commands for the device. onBleDataReceived checks the frame with
 * FridgeCmdManager.isValidFrame, skips a 10-character header and cuts the rest into 8-character
 * chunks. dispatchFrame routes each chunk by its leading function code to a handler. The query and
 * set methods build command strings with FridgeCmdManager.buildCmd01 or buildCmd02 and send them
 * with the device serial. The version reply stores fridgeVersionType on the DeviceInfoModule
 * singleton, and getTempValueByTag and getTempTag read it to choose a temperature table, so it
 * affects them only once received.
 */
package com.ralbenia.intelligent.view.activity.fridge.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.base.module_common.extension.getClassSimpleName
import com.ralbenia.intelligent.view.activity.fridge.FridgeCmdManager
import com.ralbenia.intelligent.view.activity.fridge.contant.FridgeConstant
import com.ralbenia.intelligent.view.activity.fridge.contant.FridgeConstant.DeviceState
import com.ralbenia.intelligent.view.activity.fridge.contant.FridgeConstant.FunctionCode
import com.ralbenia.intelligent.view.activity.fridge.contant.FridgeConstant.FunctionType
import com.ralbenia.intelligent.view.activity.fridge.contant.FridgeConstant.LockState
import com.ralbenia.intelligent.view.activity.fridge.contant.FridgeConstant.TempTag
import com.ralbenia.intelligent.view.activity.fridge.contant.FridgeConstant.TempUnitFlag
import com.ralbenia.intelligent.view.activity.fridge.contant.TempValueEnum
import com.ralbenia.intelligent.view.activity.fridge.contant.TempValueEnumNew
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import java.util.Arrays
import unnamed.parseHexInt
import unnamed.toBinaryChars

class FridgeMainFragmentViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {
    /**
     * Uses integer division, so a trailing piece shorter than 8 characters is dropped. Example: a
     * 26-character frame leaves 16 characters after the header, giving 2 chunks read at offsets 10
     * and 18.
     */
    override fun onBleDataReceived(data: String) {
        Logger.d("fridgeMainTag main page onBleDataReceive = $data")
        val realData = data
        // Null, empty or invalid frames are ignored with no field touched.
        if (realData.isNullOrEmpty() || !FridgeCmdManager.isValidFrame(realData)) return
        val fixLength = 10
        val fixDataChunk = realData.substring(fixLength)
        val totalBitCount = fixDataChunk.length / chunkSize
        var index = fixLength
        (1..totalBitCount).forEach {
            val itemData = realData.substring(index, index + chunkSize)
            dispatchFrame(itemData)
            index += chunkSize
        }
    }

    /**
     * Each chunk is 8 hex characters: function code at 0-1, frame type at 2-3, then 4 data
     * characters.
     */
    private val chunkSize = 8

    private val model by lazy {
        createModelLive(this)
    }
    /**
     * The JvmName getter renames keep these private properties' generated getters from clashing
     * with the explicit getX() functions below. Each field is created on first access by its
     * companion factory.
     */
    @get:JvmName("setTempField") private val setTemp:LiveDataWrap<Float> by lazy { createSetTempLive(this) }
    @get:JvmName("curTempField") private val curTemp:LiveDataWrap<Float> by lazy { createCurTempLive(this) }
    @get:JvmName("stateValueField") private val stateValue by lazy { createStateValueLive(this) }
    fun getModel2(): LiveDataWrap<String> {
        return model
    }

    @get:JvmName("tempUnitField") private val tempUnit by lazy { createTempUnitLive(this) }
    fun getTempUnit(): LiveDataWrap<String> {
        return tempUnit
    }

    fun getCurTemp():LiveDataWrap<Float> {
        return curTemp
    }

    @get:JvmName("tempUnitChangeField") private val tempUnitChange by lazy { createTempUnitChangeLive(this) }
    @get:JvmName("lockField") private val lock by lazy { createLockLive(this) }
    @get:JvmName("exceptionField") private val exception by lazy { createExceptionLive(this) }

    /**
     * Holds the 1-based bit positions found set by onExceptionReceived.
     */
    fun getException(): LiveDataWrap<MutableList<Int>> {
       return exception
    }

    fun getLock(): LiveDataWrap<Boolean> {
        return lock
    }

    fun getSetTemp():LiveDataWrap<Float>{
        return setTemp
    }

    fun getStateValue(): LiveDataWrap<Boolean> {
        return stateValue
    }

    fun getTempUnitChange(): LiveDataWrap<String> {
        return tempUnitChange
    }

    /**
     * Chunks whose type field equals WRITE ("02") match no branch, so write replies are ignored.
     * The function codes are distinct, so at most one branch runs.
     */
    private fun dispatchFrame(data: String) {
        if (data.length < chunkSize) return

        val funCode = data.substring(2, 4)
        when {
            // State, model, unit and lock handlers get the last two characters, and fault and
            // version handlers get the last four. The temperature handler gets the whole chunk
            // because it checks the code again to pick the field.
            data.startsWith(FunctionCode.CUR_STATE) && funCode != FunctionType.WRITE ->
                onStateReceived(data.substring(6))

            data.startsWith(FunctionCode.CUR_TEMP) && funCode != FunctionType.WRITE ->
                onTempReceived(data)

            data.startsWith(FunctionCode.SET_TEMP) && funCode != FunctionType.WRITE ->
                onTempReceived(data)

            data.startsWith(FunctionCode.DEVICE_MODEL) && funCode != FunctionType.WRITE ->
                onModelReceived(data.substring(6))

            data.startsWith(FunctionCode.TEMP_UNIT) && funCode != FunctionType.WRITE ->
                onTempUnitReceived(data.substring(6))

            data.startsWith(FunctionCode.LOCK_STATE) && funCode != FunctionType.WRITE ->
                this.onLockReceived(data.substring(6))

            data.startsWith(FunctionCode.FAULT_WARN) && funCode != FunctionType.WRITE ->
                this.onExceptionReceived(data.substring(4))

            data.startsWith(FunctionCode.VERSION) && funCode != FunctionType.WRITE ->
                this.onVersionReceived(data.substring(4))
        }
    }

    /**
     * Parses to Int, then narrows to Short, so "8000" to "FFFF" wrap to negatives: "FF38" is
     * 65336, which becomes -200. Any parse exception yields 0.
     */
    fun parseHexShort(hexStr: String): Short {
        return try {
            hexStr.toInt(16).toShort()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Converts from Celsius only when unit is the Fahrenheit flag. Any other unit returns the
     * value unchanged. Example: -20 gives -4.
     */
    fun convertTempUnit(value: Float, unit: String): Float {
        if (unit == TempUnitFlag.FAHRENHEIT) {
            return 9 * value / 5 + 32
        }
        return value
    }

    /**
     * Returns four lowercase hex digits. Example: 45 gives "2d", padded to "002d". Positive values
     * above 0xFFFF give "0000". Negatives use the low 16 bits of Integer.toHexString's
     * two's-complement form: -200 gives "ffffff38", which becomes "ff38".
     */
    fun toPaddedHex(decimal: Int): String {
        val hex = Integer.toHexString(decimal)
        val hexString = if (decimal == 0) {
            "0000"
        } else if (decimal > 0) {
            when (hex.length) {
                1 -> {
                    "000$hex"
                }

                2 -> {
                    "00$hex"
                }

                3 -> {
                    "0$hex"
                }

                4 -> {
                    hex
                }

                else -> {
                    "0000"
                }
            }
        } else {
            if (hex.length >= 4) {
                hex.substring(hex.length - 4)
            } else {
                "0000"
            }
        }
        return hexString
    }


    /**
     * Sends one read query for CUR_STATE with data "0000". Any reply arrives through
     * onBleDataReceived.
     */
    fun queryVersion() {
        val cmds = mutableListOf<String>()

        //查询状态
        val deviceStateCmd = FridgeCmdManager.buildCmd01(
            functionCode = FridgeConstant.FunctionCode.CUR_STATE,
            data = "0000"
        )

        cmds.add(deviceStateCmd)
        // Falls back to an empty serial when deviceDto is null.
        val deviceSN = deviceDto?.sn ?: ""
        FridgeCmdManager.sendCommand(sn = deviceSN, dataList = cmds)
    }

    /**
     * Batches seven read queries into one sendCommand call, in this order: version, unit, current
     * temp, set temp, model, lock, fault.
     */
    fun queryAllStatus() {
        val cmds = mutableListOf<String>()
        //查询version
        val deviceVersionCmd = FridgeCmdManager.buildCmd01(
            functionCode = FridgeConstant.FunctionCode.VERSION,
            data = "0000"
        )
        cmds.add(deviceVersionCmd)

        //查询温度单位
        val tempUnitCmd = FridgeCmdManager.buildCmd01(
            functionCode = FridgeConstant.FunctionCode.TEMP_UNIT,
            data = "0000"
        )
        cmds.add(tempUnitCmd)

        //查询当前温度
        val curTempCmd = FridgeCmdManager.buildCmd01(
            functionCode = FridgeConstant.FunctionCode.CUR_TEMP,
            data = "0000"
        )
        cmds.add(curTempCmd)

        //查询设置温度
        val setTempCmd = FridgeCmdManager.buildCmd01(
            functionCode = FridgeConstant.FunctionCode.SET_TEMP,
            data = "0000"
        )
        cmds.add(setTempCmd)

        //查询设备型号
        val deviceModelCmd = FridgeCmdManager.buildCmd01(
            functionCode = FridgeConstant.FunctionCode.DEVICE_MODEL,
            data = "0000"
        )
        cmds.add(deviceModelCmd)

        //查询上锁解锁状态
        val lockCmd = FridgeCmdManager.buildCmd01(
            functionCode = FridgeConstant.FunctionCode.LOCK_STATE,
            data = "0000"
        )
        cmds.add(lockCmd)

        //查询异常
        val faultCmd = FridgeCmdManager.buildCmd01(
            functionCode = FridgeConstant.FunctionCode.FAULT_WARN,
            data = "0000"
        )
        cmds.add(faultCmd)

        val deviceSN = deviceDto?.sn ?: ""
        FridgeCmdManager.sendCommand(sn = deviceSN, dataList = cmds)
    }


    fun setTargetTemp(temp: Float) {
        val cmds = mutableListOf<String>()

        // Scales to tenths and truncates toward zero, matching the divide by 10 in onTempReceived.
        // Example: 4.5 becomes 45, sent as "002d", and -20.0 becomes -200, sent as "ff38".
        val tempValue = (temp * 10).toInt()
        val tempHex = toPaddedHex(decimal = tempValue)
        val setTemp02Cmd = FridgeCmdManager.buildCmd02(
            functionCode = FridgeConstant.FunctionCode.SET_TEMP,
            data = tempHex
        )
        cmds.add(setTemp02Cmd)
        val deviceSN = deviceDto?.sn ?: ""
        FridgeCmdManager.sendCommand(sn = deviceSN, dataList = cmds)
    }


    fun setDeviceModel(model: String) {
        val cmds = mutableListOf<String>()

        // With a two-character model, the "00" prefix makes the data four characters, like the
        // "0000" of the queries.
        val deviceModel = FridgeCmdManager.buildCmd02(
            functionCode = FridgeConstant.FunctionCode.DEVICE_MODEL,
            data = "00${model}"
        )
        cmds.add(deviceModel)

        val deviceSN = deviceDto?.sn ?: ""
        FridgeCmdManager.sendCommand(sn = deviceSN, dataList = cmds)
    }


    // 解析温度
    private fun onTempReceived(data: String) {
        // The last four characters are signed tenths. Example: "03010118" gives 0x0118 = 280,
        // which becomes 28.0.
        val tempValue = parseHexShort(data.substring(4)) / 10f
        if (data.startsWith(FunctionCode.CUR_TEMP)) {
            curTemp.e(tempValue)
            Logger.d("fridgeMainTag cur temp = $tempValue")
        } else if (data.startsWith(FunctionCode.SET_TEMP)) {
            setTemp.e(tempValue)
            Logger.d("fridgeMainTag set temp = $tempValue")
        }
    }

    // 解析机器开关状态
    private fun onStateReceived(deviceState: String) {
        // True only when the two characters are exactly "01".
        stateValue.e(deviceState == DeviceState.ONLINE)
    }

    // 解析设备型号
    private fun onModelReceived(model: String) {
        getModel2().e(model)
    }

    // 解析温度单位
    private fun onTempUnitReceived(tempUnit: String?) {
        // Only "00" maps to Celsius. Any other value, including null, maps to Fahrenheit.
        if (tempUnit == "00") {
            getTempUnit().e(TempUnitFlag.CELSIUS)
        } else {
            getTempUnit().e(TempUnitFlag.FAHRENHEIT)
        }
    }

    // 解析 上锁和解锁状态
    private fun onLockReceived(lockValue: String) {
        // True only for "01".
        getLock().e(lockValue == LockState.TAG_LOCK)
    }

    // 解析 异常 故障/告警 解析
    private fun onExceptionReceived(data: String) {
        // The four-character data is parsed as hex and expanded into characters. With fewer than 9
        // characters, the method returns without touching the exception field.
        val code = data.parseHexInt().toBinaryChars(9)
        if (code.size < 9) {
            return
        }
        val arrayStr = Arrays.toString(code)
        Logger.d("fridgeMainTag exception code = $arrayStr}")

        val faultList: MutableList<Int> = mutableListOf()
        var bitIndex = 0
        val startIndex = code.size - 1
        val endIndex = code.size - 9
        // 从最低位开始逐位检查，置1的位序号(从1开始)即为故障码
        for (index in startIndex downTo endIndex) {
            Logger.d("fridgeMainTag [method:faultWarningAnalyse]bitIndex=$bitIndex")
            bitIndex++
            if (code[index].toString() == "1") {
                faultList.add(bitIndex)
            }
        }
        // A list with no set bits is still handed over, so an empty list is passed when no faults
        // are present.
        getException().e(faultList)
    }

    // 解析 设备版本
    private fun onVersionReceived(data: String) {
        val parsedData = data
        Logger.d("${getClassSimpleName()} device version = $parsedData")
        // Splitting on "" and dropping empty strings yields one string per character, and only the
        // first character decides. Example: "1003" gives type 1, and "0xxx", an empty list or any
        // other first character gives 0 or no change.
        val versionList = parsedData.split("").filter { it != "" }.toMutableList()
        if (versionList.isNotEmpty()) {
            Logger.d("${getClassSimpleName()} device version type = ${versionList[0]}")
            when (versionList[0]) {
                "0" -> {
                    DeviceInfoModule.getInstance().fridgeVersionType = 0
                }

                "1" -> {
                    DeviceInfoModule.getInstance().fridgeVersionType = 1
                }

                else -> {
                    DeviceInfoModule.getInstance().fridgeVersionType = 0
                }
            }
        }
    }


    /**
     * Joins the entries of getException().c() with underscores and no trailing one: [1, 3] gives
     * "1_3", and an empty list gives "". The cast throws ClassCastException if that value is not
     * an ArrayList.
     */
    fun buildExceptionText(): String {
        val buffer = StringBuilder()
        val listSize: Int = (getException().c() as ArrayList<Int>).size
        for (index in 0 until listSize) {
            if (index != (getException().c() as ArrayList<Int>).size - 1) {
                val ex1 = (getException().c() as ArrayList<Int>)[index].toInt()
                buffer.append("${ex1}_")
            } else {
                val ex2 = (getException().c() as ArrayList<Int>)[index].toInt()
                buffer.append("${ex2}")
            }
        }
        return buffer.toString()
    }

    fun getTempValueByTag(tag: Int): Float {
        // A version type of 0 selects TempValueEnum, and any other value selects TempValueEnumNew.
        // Tags outside 0x01 to 0x08 return 0f.
        val versionType = DeviceInfoModule.getInstance().fridgeVersionType
        return when (tag) {
            TempTag.FU_20 -> {
                if (versionType == 0) {
                    TempValueEnum.FU_20.value
                } else {
                    TempValueEnumNew.FU_20.value
                }
            }

            TempTag.FU_15 -> {
                if (versionType == 0) {
                    TempValueEnum.FU_15.value
                } else {
                    TempValueEnumNew.FU_15.value
                }
            }

            TempTag.FU_10 -> {
                if (versionType == 0) {
                    TempValueEnum.FU_10.value
                } else {
                    TempValueEnumNew.FU_10.value
                }
            }

            TempTag.FU_5 -> {
                if (versionType == 0) {
                    TempValueEnum.FU_5.value
                } else {
                    TempValueEnumNew.FU_5.value
                }
            }

            TempTag.PO_0 -> {
                if (versionType == 0) {
                    TempValueEnum.PO_0.value
                } else {
                    TempValueEnumNew.PO_0.value
                }
            }

            TempTag.PO_5 -> {
                if (versionType == 0) {
                    TempValueEnum.PO_5.value
                } else {
                    TempValueEnumNew.PO_5.value
                }
            }

            TempTag.PO_10 -> {
                if (versionType == 0) {
                    TempValueEnum.PO_10.value
                } else {
                    TempValueEnumNew.PO_10.value
                }
            }

            TempTag.PO_15 -> {
                if (versionType == 0) {
                    TempValueEnum.PO_15.value
                } else {
                    TempValueEnumNew.PO_15.value
                }

            }

            else -> {
                0f
            }
        }
    }


    /**
     * Each preset is converted to the given unit and truncated toward zero, so a -20 preset in
     * Fahrenheit becomes -4. tempValue then falls in a half-open band from one preset up to the
     * next, and the last band includes PO_15 itself. The bands assume the presets rise in tag
     * order. Values outside every band return -1. The returned tag always comes from
     * TempValueEnum, whatever the version type.
     */
    fun getTempTag(tempValue: Float, tempUnit: String): Int {
        val fu20Temp = convertTempUnit(getTempValueByTag(TempTag.FU_20), tempUnit).toInt()
        val fu15Temp = convertTempUnit(getTempValueByTag(TempTag.FU_15), tempUnit).toInt()
        val fu10Temp = convertTempUnit(getTempValueByTag(TempTag.FU_10), tempUnit).toInt()
        val fu5Temp = convertTempUnit(getTempValueByTag(TempTag.FU_5), tempUnit).toInt()
        val po0Temp = convertTempUnit(getTempValueByTag(TempTag.PO_0), tempUnit).toInt()
        val po5Temp = convertTempUnit(getTempValueByTag(TempTag.PO_5), tempUnit).toInt()
        val po10Temp = convertTempUnit(getTempValueByTag(TempTag.PO_10), tempUnit).toInt()
        val po15Temp = convertTempUnit(getTempValueByTag(TempTag.PO_15), tempUnit).toInt()
        return when {
            tempValue >= fu20Temp && tempValue < fu15Temp -> TempValueEnum.FU_20.tag
            tempValue >= fu15Temp && tempValue < fu10Temp -> TempValueEnum.FU_15.tag
            tempValue >= fu10Temp && tempValue < fu5Temp -> TempValueEnum.FU_10.tag
            tempValue >= fu5Temp && tempValue < po0Temp -> TempValueEnum.FU_5.tag
            tempValue >= po0Temp && tempValue < po5Temp -> TempValueEnum.PO_0.tag
            tempValue >= po5Temp && tempValue < po10Temp -> TempValueEnum.PO_5.tag
            tempValue >= po10Temp && tempValue <= po15Temp -> TempValueEnum.PO_10.tag
            else -> -1
        }

    }


    /**
     * Each factory calls buildLiveDataWrap with a key string and a default value. The lazy
     * properties above call these on first access.
     */
    companion object {
        private fun createStateValueLive(model: FridgeMainFragmentViewModel) =
            model.buildLiveDataWrap("device_state_value", false)

        private fun createTempUnitChangeLive(model: FridgeMainFragmentViewModel) =
            model.buildLiveDataWrap("device_temp_unit_change", "℃")

        private fun createTempUnitLive(model: FridgeMainFragmentViewModel) =
            model.buildLiveDataWrap("device_temp_unit", "℃")

        private fun createExceptionLive(model: FridgeMainFragmentViewModel) =
            model.buildLiveDataWrap("device_exception", mutableListOf<Int>())

        private fun createLockLive(model: FridgeMainFragmentViewModel) = model.buildLiveDataWrap("device_lock", false)

        private fun createCurTempLive(model: FridgeMainFragmentViewModel) = model.buildLiveDataWrap("device_cur_temp", 0.00f)

        private fun createSetTempLive(model: FridgeMainFragmentViewModel) = model.buildLiveDataWrap("device_set_temp", 0.00f)

        /**
         * The model starts as "00" until a DEVICE_MODEL reply arrives.
         */
        private fun createModelLive(model: FridgeMainFragmentViewModel) = model.buildLiveDataWrap("device_cur_model", "00")
    }
}
