/*
 * Validates and decodes hex-string BLE response frames for a family of energy-storage devices, and
 * builds their outgoing commands with a CRC appended. Each parser checks the length, runs
 * isValidFrame, then reads fixed character ranges as hex: chars 8–12 must read zero for success,
 * 12–14 is a divisor, and 14–18 is a 16-bit value or bit mask. matchesCommand decides which
 * request a frame answers, using strings from api, so subclasses change behaviour by overriding
 * api and getConfig. The only state is api, so the methods may be called in any order.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

import com.valvodex.model.ble_model.BleResolveBean
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.utils.util_ble.BleCommandConst
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.activity.energystorage.api.NRGApi
import com.ralbenia.intelligent.view.activity.energystorage.api.PES600WApi
import com.orhanobut.logger.Logger

/**
 * PE S600W 基类
 */
open class PES600WController : NRGController {

    /**
     * Subclasses override this, so every prefix and command below comes from the subclass's api.
     * The base initializer still builds a PES600WApi for its own backing field.
     */
    override val api: NRGApi = PES600WApi()

    /**
     * Each subclass returns a whole new config rather than changing this one. Here the USB2 and car
     * outputs and the battery status, OTA and instruction settings are enabled.
     */
    override fun getConfig(): NRGConfig {
        val poConfig = POConfig(hasPO = false)
        val inputConfig = InputConfig(hasTypeC1 = true, hasAC1 = true, hasDC1 = true)
        val outputConfig = OutputConfig(hasTypeC1 = true, hasTypeC2 = true, hasUSB1 = true, hasUSB2 = true, hasAC1 = true, hasAC2 = true, hasDC2 = true, hasCarCharge = true)
        val waveConfig = WaveConfig(
            typeC = WavePair(VoltagePair(0, 20), CurrentPair(0, 5)),
            CNac = WavePair(VoltagePair(0, 240), CurrentPair(0, 5)),
            USac = WavePair(VoltagePair(0, 130), CurrentPair(0, 10)),
            DC = WavePair(VoltagePair(0, 20), CurrentPair(0, 10)),
            USB = WavePair(VoltagePair(0, 20), CurrentPair(0, 5)),
            Car = WavePair(VoltagePair(0, 20), CurrentPair(0, 10))
        )
        val settingConfig = SettingConfig(hasAcOut = true, hasSlowCharge = false, hasChildLock = false, hasLight = true, hasBatteryStatus = true, hasSelfCheck = true, hasOTA = true, hasInstruction = true, hasTempSwitch = false, hasLimitName = false)
        return NRGConfig(poConfig, inputConfig, outputConfig, waveConfig, settingConfig)
    }

    /**
     * 校验帧格式有效性（子类可 override）
     */
    override fun isValidFrame(data: String?): Boolean {
        // Read and write frames must carry a valid CRC. An empty prefix would send every frame
        // through verifyCrc.
        if (data != null && (data.startsWith(api.readPrefix(), true) || data.startsWith(api.writePrefix(), true))) {
            if (!EnergyStorageUtil.verifyCrc(data)) return false
        }
        // Frames with this prefix must also pass verifyCrc with their end flag. Its result is
        // returned as is, and every other frame that got past the step above is accepted.
        if (data != null && data.startsWith(BleCommandConst.EnergyStorage?.let { "19AA" } ?: "", true)) {
            return EnergyStorageUtil.verifyCrc(
                data = data, hasEndFlag = true
            )
        }
        // A null frame passes both checks and returns true, so each caller here tests for null
        // first.
        return true
    }

    /*---- 响应解析 ----*/
    override fun resolveResult(data: String?, resultClz: Class<*>?, precision: Int): BleResolveBean<*> {
        // The failure value follows resultClz. Boxed Integer and primitive int have different
        // simple names, so both are listed. A null resultClz counts as String and gives "0".
        val fail: BleResolveBean<*> = BleResolveBean<Any?>(false, when(resultClz?.simpleName ?: String::class.java.simpleName){
            "String" ->  "0"
            "Float" -> 0f
            "Double" -> 0.0
            "Integer" -> 0
            "int" -> 0
            "float" -> 0f
            "double" -> 0.0
            else -> null
        })
        return try {
            if (data.isNullOrEmpty()) return fail
            if (data.length < 22) return fail
            if (!isValidFrame(data)) return fail
            // Example: divisor "0A" (10) and value "04D2" (1234) give 123.4 before formatDecimal
            // applies precision.
            val offset = data.substring(12, 14).toInt(16)//偏移位
            val value = data.substring(14, 18).toInt(16)
            val result = value.toDouble() / offset
            var formattedResult = BleCommandUtil.formatDecimal(result, precision);
            var realResult: Any = formattedResult
            var unknown = ""
            var resolveSub = false
            //根据指令查响应
            val resolveProduct =
                matchesCommand(data, api.offsetValueCmd())
            if (resolveProduct) {
                // 100 is subtracted after scaling: value 0x0096 with divisor 1 gives 150, which is
                // reported as 50.
                formattedResult = BleCommandUtil.formatDecimal(formattedResult.toDouble() - 100, precision)
                realResult = formattedResult
            } else {
                // Version commands are tried only when the frame is not an offset-value answer,
                // and any() stops at the first match.
                resolveSub = listOf(
                    api::firstVersionCmd,
                    api::secondVersionCmd,
                    api::thirdVersionCmd,
                    api::fourthVersionCmd,
                    api::fifthVersionCmd,
                    api::sixthVersionCmd,
                    api::seventhVersionCmd,
                ).any {
                    // A version command the api leaves null matches no frame.
                    matchesCommand(data, it())
                }
                if (resolveSub) {
                    // The version text comes from the raw four hex characters, not the scaled
                    // number, and it is used only for a String request.
                    unknown = EnergyStorageUtil.formatEarVersion(data.substring(14, 18)) ?: ""
                }
            }
            // Unlisted class names keep formattedResult, and so does a String request on a
            // non-version frame.
            when (resultClz?.simpleName ?: String::class.java.simpleName) {
                "String" -> {
                    if (resolveSub) realResult = unknown
                }

                "Float" -> realResult = formattedResult.toFloat()
                "Double" -> realResult = formattedResult.toDouble()
                "Integer" -> realResult = formattedResult.toDouble().toInt()
                "int" -> realResult = formattedResult.toDouble().toInt()
                "float" -> realResult = formattedResult.toFloat()
                "double" -> realResult = formattedResult.toDouble()
            }
            BleResolveBean(true, realResult)
        } catch (ex: Exception) {
            // Non-hex characters or a substring past the end land here and yield the typed failure
            // bean.
            Logger.d(ex.toString())
            fail
        }
    }

    override fun parseFlagSet(data: String?): HashSet<Int> {
        val bleSet = HashSet<Int>()
        if (data.isNullOrEmpty() || data.length < 22) return bleSet
        if (!isValidFrame(data)) return bleSet
        // Bits 0 to 11 map to set entries by position, so 0x0005 gives {0, 2}. Bits 12 to 15 are
        // ignored.
        val value = data.substring(14, 18).toInt(16)
        for (index in 1 until 13) {
            val mark = if (index > 1) value and (1 shl index - 1) else value and 1
            if (mark > 0) bleSet.add(index - 1)
        }
        return bleSet
    }

    override fun parsePortSet(data: String?): HashSet<Int> {
        val bleSet = HashSet<Int>()
        if (data.isNullOrEmpty() || data.length < 22) return bleSet
        if (!isValidFrame(data)) return bleSet
        try {
            // Only bits 0 to 3 count, so 0x00F3 gives {0, 1}.
            val value = data.substring(14, 18).toInt(16)
            for (i in 1 until 5) {
                val mark = if (i > 1) value and (1 shl i - 1) else value and 1
                if (mark > 0) bleSet.add(i - 1)
            }
        } catch (ex: Exception) {
            Logger.d(ex.toString())
        }
        return bleSet
    }

    override fun parseBitSetWithOffset(data: String?, type: Int): HashSet<Int> {
        val bleSet = HashSet<Int>()
        if (data.isNullOrEmpty() || data.length < 22) return bleSet
        if (!isValidFrame(data)) return bleSet
        try {
            // All 16 bits are read and shifted by type * 16, so results for different type values
            // don't overlap: type 2 with 0x8001 gives {32, 47}.
            val value = data.substring(14, 18).toInt(16)
            for (i in 1 until 17) {
                val mark = if (i > 1) value and (1 shl i - 1) else value and 1
                if (mark > 0) bleSet.add(i - 1 + type * 16)
            }
        } catch (ex: Exception) {
            Logger.d(ex.toString())
        }
        return bleSet
    }

    override fun resolveStatus(data: String?): BleResolveBean<*> {
        // Only frames exactly 18 characters long are judged, and only by isValidFrame. No field is
        // read.
        return if (data != null && data.isNotEmpty() && data.length == 18) BleResolveBean(isValidFrame(data), "")
        else BleResolveBean(false, "")
    }

    override fun resolveStateFlags(data: String?): BleResolveBean<*> {
        val bleResolveBean = BleResolveBean(false, false)
        // Each flag is true when its field is zero: chars 8–12 give the first and chars 16–18 the
        // second. Other lengths or invalid frames give (false, false).
        if (data != null && data.isNotEmpty() && data.length >= 24) return if (isValidFrame(data)) {
            val deviceCurrent = data.substring(8, 12).toInt(16)
            val ledCrt = data.substring(16, 18).toInt(16)
            BleResolveBean(deviceCurrent == 0, ledCrt == 0)
        } else bleResolveBean
        return bleResolveBean
    }

    override fun isOk(data: String?): Boolean {
        try {
            if (data.isNullOrEmpty()) return false
            if (data.length < 12) return false
            if (!isValidFrame(data)) return false
            val deviceCurrent = data.substring(8, 12).toInt(16)
            return deviceCurrent == 0
        } catch (ex: Exception) {
            Logger.d(ex.toString())
        }
        return false
    }

    override fun resolveAck(data: String?): BleResolveBean<*> {
        return if (data.isNullOrEmpty()) BleResolveBean(false, "")
        else if (isValidFrame(data)) {
            // Success means chars 8–12 read as zero. Nothing else in the frame is decoded.
            val deviceCurrent = data.substring(8, 12).toInt(16)
            BleResolveBean(deviceCurrent == 0, "")
        } else BleResolveBean(false, "")
    }

    override fun resolveReadResult(data: String?): BleResolveBean<*> {
        val bleResolveBean = BleResolveBean(false, "")
        return try {
            if (data.isNullOrEmpty()) return bleResolveBean
            if (data.length < 22) return bleResolveBean
            if (!isValidFrame(data)) return bleResolveBean
            val deviceCurrent = data.substring(8, 12).toInt(16)
            if (deviceCurrent != 0) return bleResolveBean
            val ptFctryNo = data.subSequence(16, 20).toString().toInt(16)
            // Passed on as totalFrameSize only. The name below is not cut to this length.
            val length = data.subSequence(20, 24).toString().toInt(16)
            val startIndex = 24
            // The name runs from index 24 to six characters before the end. A 40-character frame
            // gives a 10-character name and a 30-character frame an empty one. Frames of 22 to 29
            // characters, where a substring falls outside the frame, end in the catch.
            val endIndex = data.length - 6
            val ptFctryFulName = data.subSequence(startIndex, endIndex).toString()
            BleResolveBean(true, ptFctryFulName, frameSn = ptFctryNo, totalFrameSize = length)
        } catch (ex: Exception) {
            Logger.d(ex.toString())
            bleResolveBean
        }
    }

    /*---- 指令构建 ----*/
    override fun buildCommand(cmd: String, multiple: String, value: String): String {
        // With BleCommandConst.EnergyStorage set, cmd "AB", multiple "01" and value "0064" give
        // "AB000102010064" to appendCrc, which appends the CRC.
        return EnergyStorageUtil.appendCrc(
            cmd + (BleCommandConst.EnergyStorage?.let { "0001" }) +
                    (BleCommandConst.EnergyStorage?.let { "02" }) + multiple + value
        )
    }

    /**
     * Always throws. None of the subclasses here override it, so combined sending is unavailable
     * for all of them.
     */
    override fun buildCommandWithPairs(cmd: String, vararg pair: Pair<*, *>): String =
        throw RuntimeException("该设备暂不支持合并发送!")

    override fun encodeCommand(cmd: String): String = EnergyStorageUtil.appendCrc(cmd)

    /**
     * 判断数据帧是否对应该命令
     */
    override fun matchesCommand(data: String?, cmd: String?): Boolean {
        // Case is ignored, so lowercase and uppercase hex frames match alike. A null data is never
        // a match.
        return data?.startsWith(cmd ?: "@@@", true) == true
    }
}
