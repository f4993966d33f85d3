/*
 * Implements the NRGController contract for one device model, using BPM600WApi for its prefixes
 * and command strings. Incoming hex frames are first checked by isValidFrame (prefix plus CRC) and
 * must meet a minimum length. Fields are then read at fixed character offsets and parsed as
 * base-16. resolveResult calls matchesCommand on the same frame to decide whether a value is
 * shifted or shown as version text. Outgoing commands are concatenated strings passed to
 * EnergyStorageUtil.appendCrc. Most parsers catch exceptions, log them and return a failed bean or
 * an empty set, but resolveAck, resolveStatus, resolveStateFlags and parseFlagSet let parsing
 * errors reach the caller.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

import android.util.Log
import com.valvodex.model.ble_model.BleResolveBean
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.activity.energystorage.api.BPM600WApi
import com.ralbenia.intelligent.view.activity.energystorage.api.NRGApi
import com.orhanobut.logger.Logger

class BPM600WController : NRGController {
    /**
     * isValidFrame and matchesCommand read the read and write prefixes from this object, and
     * resolveResult reads its offset and version commands from it.
     */
    override val api: NRGApi = BPM600WApi()

    override fun resolveResult(data: String?, resultClz: Class<*>?, precision: Int): BleResolveBean<*> {
        // A null resultClz is handled as a request for String.
        val simpleName = resultClz?.simpleName ?: String::class.java.simpleName
        // This fallback matches the requested type, so a failed parse of an Integer request still
        // yields 0 and not null; types not listed get null.
        val defaultValue: Any? = when (simpleName) {
            "String" -> "0"
            "Integer", "int" -> 0
            "Double", "double" -> 0.0
            "Float", "float" -> 0.0f
            else -> null
        }
        // This is returned unchanged for short, invalid or unparseable frames, with its success
        // flag set to false.
        val bean = BleResolveBean<Any?>(false, defaultValue)
        try {
            Log.e("resolveErgStorageReqResult", "first " + data.isNullOrEmpty())
            // The frame needs 26 characters. Characters 16-17 hold a divisor byte and 18-21 hold a
            // 16-bit value, so "0A" and "04D2" give 1234 / 10 = 123.4.
            if (!data.isNullOrEmpty() && data.length >= 26 && isValidFrame(data)) {
                val multiple = data.substring(16, 18).toInt(16)
                val value = data.substring(18, 22).toInt(16).toDouble() / multiple
                // result is the formatted text and is parsed again below for numeric types, so
                // each type starts from the value rounded by precision.
                var result = BleCommandUtil.formatDecimal(value, precision)
                var text: String? = ""
                var isText = false
                // For example, a scaled value of 125.0 becomes 25.0.
                if (matchesCommand(data, api.offsetValueCmd())) {
                    // 该指令的值带有100的偏移
                    result = BleCommandUtil.formatDecimal(result.toDouble() - 100, precision)
                } else if (matchesCommand(data, api.firstVersionCmd()) || matchesCommand(data, api.secondVersionCmd())
                    || matchesCommand(data, api.thirdVersionCmd()) || matchesCommand(data, api.fourthVersionCmd())
                    || matchesCommand(data, api.fifthVersionCmd()) || matchesCommand(data, api.sixthVersionCmd())
                    || matchesCommand(data, api.seventhVersionCmd())
                ) {
                    // For version commands, the raw hex field goes through formatEarVersion. That
                    // text is used only when String is requested; other types still get the scaled
                    // number.
                    text = EnergyStorageUtil.formatEarVersion(data.substring(18, 22))
                    // isText changes only the String branch below.
                    isText = true
                }
                // Integer conversion truncates, so "12.7" becomes 12. Types not listed receive the
                // formatted result unchanged.
                val resolved: Any? = when (simpleName) {
                    "String" -> if (isText) text ?: "" else result
                    "Integer", "int" -> result.toDouble().toInt()
                    "Double", "double" -> result.toDouble()
                    "Float", "float" -> result.toFloat()
                    else -> result
                }
                return BleResolveBean<Any?>(true, resolved)
            }
            return bean
        } catch (e: Exception) {
            // Non-hex characters make toInt(16) throw, and then the type default is returned.
            Logger.d(e.toString())
            return bean
        }
    }

    /**
     * The frame must be at least 22 characters and valid. A non-hex field throws to the caller
     * because there is no try block here.
     */
    override fun parseFlagSet(data: String?): HashSet<Int> {
        val set = HashSet<Int>()
        if (data.isNullOrEmpty() || data.length < 22 || !isValidFrame(data)) {
            return set
        }
        val batchValue = data.substring(18, 22).toInt(16)
        val maxCnt = 13
        val start = 1
        val step = 1
        // i runs from 1 to 12, and both branches test bit i-1 because 1 shl 0 is 1. Bits 0-11 are
        // checked, so 0x0009 gives {0, 3}, and bits 12-15 are ignored.
        for (i in start until maxCnt step step) {
            val test = if(i>1) batchValue and (1 shl (i-1)) else batchValue and 1
            if (test > 0) {
                set.add(i - 1)
            }
        }
        return set
    }

    override fun resolveStatus(data: String?): BleResolveBean<*> {
        // Only length and validity are checked, and the payload is always an empty string.
        return if (data.isNullOrEmpty() || data.length < 20 || !isValidFrame(data)) {
            BleResolveBean<String>(false, "")
        } else BleResolveBean<String>(true, "")
    }

    override fun resolveStateFlags(data: String?): BleResolveBean<*> {
        if (data.isNullOrEmpty() || data.length < 24 || !isValidFrame(data)) {
            return BleResolveBean<Boolean>(false, false)
        }
        // Characters 8-11 are the status word. isAC goes into the success flag and isUsb1 into the
        // value, so "0000" with byte "00" gives (true, true).
        val value = data.substring(8, 12).toInt(16)
        val value1 = data.substring(16, 18).toInt(16)
        val isAC = value == 0
        val isUsb1 = value1 == 0
        return BleResolveBean<Boolean>(isAC, isUsb1)
    }

    /**
     * Lengths are not checked, so each part is joined exactly as given.
     */
    override fun buildCommand(cmd: String, multiple: String, value: String): String {
        // The parts are joined in the order cmd, multiple, value before appendCrc.
        return EnergyStorageUtil.appendCrc(cmd + multiple + value)
    }

    /**
     * A new object with fixed flags is built on each call. Every argument is positional, so
     * reordering them changes which capability each flag describes.
     */
    override fun getConfig(): NRGConfig {
        val poConfig = POConfig(true)
        val inputConfig = InputConfig(true, true, true)
        // The eight flags map in order onto hasTypeC1 through hasCarCharge, and all of them are
        // set to true.
        val outputConfig = OutputConfig(true, true, true, true, true, true, true, true)
        // Each of the six entries pairs a voltage range with a current range, and the entries are
        // matched by their position.
        val waveConfig = WaveConfig(
            WavePair(VoltagePair(0, 20), CurrentPair(0, 5)),
            WavePair(VoltagePair(0, 240), CurrentPair(0, 5)),
            WavePair(VoltagePair(0, 130), CurrentPair(0, 10)),
            WavePair(VoltagePair(0, 20), CurrentPair(0, 10)),
            WavePair(VoltagePair(0, 20), CurrentPair(0, 5)),
            WavePair(VoltagePair(0, 20), CurrentPair(0, 10))
        )
        // Of the ten flags, only the ninth is false.
        val settingConfig = SettingConfig(true, true, true, true, true, true, true, true, false, true)
        return NRGConfig(poConfig, inputConfig, outputConfig, waveConfig, settingConfig)
    }

    /**
     * Only characters 14-17 are read, but the frame must still be at least 22 characters long.
     */
    override fun parsePortSet(data: String?): HashSet<Int> {
        val set = HashSet<Int>()
        if (data.isNullOrEmpty() || data.length < 22 || !isValidFrame(data)) {
            return set
        }
        try {
            val batchValue = data.substring(14, 18).toInt(16)
            val maxCnt = 5
            val start = 1
            val step = 1
            // i runs from 1 to 4, so only bits 0-3 count. For example, 0x0005 gives {0, 2} and
            // 0x00F0 gives an empty set.
            for (i in start until maxCnt step step) {
                val test = if(i>1) batchValue and (1 shl (i-1)) else batchValue and 1
                if (test > 0) {
                    set.add(i - 1)
                }
            }
        }catch (e:Exception){
            Logger.d(e.toString())
        }
        return set
    }

    override fun isOk(data: String?): Boolean {
        try {
            if (data.isNullOrEmpty() || data.length < 12 || !isValidFrame(data)) {
                return false
            }
            // Characters 8-11 are the status word, and zero means success.
            val value = data.substring(8, 12).toInt(16)
            return value == 0
        }catch (e:Exception){
            Logger.d(e.toString())
            return false
        }
    }

    /**
     * This runs the same status test as isOk but returns a bean with an empty value, and it has no
     * try block.
     */
    override fun resolveAck(data: String?): BleResolveBean<*> {
        if (data.isNullOrEmpty()) {
            return BleResolveBean<String>(false, "")
        }
        if (data.length < 12 || !isValidFrame(data)) {
            return BleResolveBean<String>(false, "")
        }
        val value = data.substring(8, 12).toInt(16)
        return BleResolveBean<String>(value == 0, "")
    }

    override fun resolveReadResult(data: String?): BleResolveBean<*> {
        try {
            if (data.isNullOrEmpty() || data.length < 22 || !isValidFrame(data)) {
                return BleResolveBean<String>(false, "")
            }
            val value = data.substring(8, 12).toInt(16)
            if (value == 0) {
                // Characters 16-19 are the start index and 20-23 the end index, both in hex.
                // Frames of 22 or 23 characters pass the length check but throw here, and the
                // catch turns that into a failed bean.
                val startIndex = data.subSequence(16, 20).toString().toInt(16)
                val endIndex = data.subSequence(20, 24).toString().toInt(16)
                // The content runs from character 24 up to the last six characters, so any frame
                // shorter than 30 characters throws and returns a failed bean.
                val content = data.subSequence(24, data.length - 6).toString()

                return BleResolveBean<String>(true, content, startIndex, endIndex)
            }
            return BleResolveBean<String>(false, "")
        }catch (e:Exception){
            Logger.d(e.toString())
            return BleResolveBean<String>(false, "")
        }
    }

    override fun buildCommandWithPairs(cmd: String, vararg pair: Pair<*, *>): String {
        var command = cmd
        for (item in pair) {
            // Each pair adds its first and then its second through string templates, so "AB" with
            // Pair("01","02") becomes "AB0102" before the CRC is added.
            command = "$command${item.first}${item.second}"
        }
        return EnergyStorageUtil.appendCrc(command)
    }

    /**
     * The command is sent with a CRC appended and nothing else changed.
     */
    override fun encodeCommand(cmd: String): String {
        return EnergyStorageUtil.appendCrc(cmd)
    }

    override fun parseBitSetWithOffset(data: String?, type: Int): HashSet<Int> {
        val set = HashSet<Int>()
        if (data.isNullOrEmpty() || data.length < 22 || !isValidFrame(data)) {
            return set
        }
        try {
            // Bits 0-15 of the value in characters 18-21 are read, and each type is shifted by 16.
            // For example, type 2 with 0x0003 gives {32, 33}.
            val batchValue = data.substring(18, 22).toInt(16)
            for (i in 1 until 17) {
                val test = if (i > 1) batchValue and (1 shl (i - 1)) else batchValue and 1
                if (test > 0) {
                    // 每个type占16个bit位
                    set.add(i - 1 + type * 16)
                }
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
        return set
    }

    /**
     * Null passes, and so does a frame with neither a read or write prefix nor a "19AA" prefix.
     * Frames with a prefix need a valid CRC, "19AA" frames a valid CRC with its end flag, and a
     * frame with both must pass both.
     */
    override fun isValidFrame(data: String?): Boolean {
        // 以指令头开头的数据需要通过校验
        if (data != null
            && (data.startsWith(api.readPrefix(), true) || data.startsWith(api.writePrefix(), true))
            && !EnergyStorageUtil.verifyCrc(data)
        ) {
            return false
        }
        return data == null || !data.startsWith("19AA", true) || EnergyStorageUtil.verifyCrc(data, true)
    }

    override fun matchesCommand(data: String?, cmd: String?): Boolean {
        // The prefix tests here are case-sensitive, although isValidFrame ignores case.
        if (cmd != null && cmd.startsWith(api.readPrefix()) && data != null && data.startsWith(api.readPrefix())) {
            if (data.isNotEmpty() && data.length >= 26 && isValidFrame(data)) {
                if (cmd.length < 16) {
                    return false
                }
                if (data.length < cmd.length) {
                    return false
                }
                // Characters before index 12 are skipped, and the rest of cmd is compared without
                // regard to case. A 20-character cmd compares characters 12-19 only, so extra
                // characters in the data after that are ignored.
                return data.substring(12, cmd.length).equals(cmd.substring(12, cmd.length), true)
            }
            return false
        }
        if (cmd != null && cmd.startsWith(api.writePrefix()) && data != null && data.startsWith(api.writePrefix())) {
            // Write replies need only 20 characters, while read replies need 26.
            if (data.isNotEmpty() && data.length >= 20 && isValidFrame(data)) {
                if (cmd.length < 16) {
                    return false
                }
                if (data.length < cmd.length) {
                    return false
                }
                return data.substring(12, cmd.length).equals(cmd.substring(12, cmd.length), true)
            }
            return false
        }
        if (data != null) {
            // When cmd is null, "@@@" is used, so the data matches only if it starts with "@@@".
            // Otherwise a case-insensitive prefix match decides.
            return data.startsWith(cmd ?: "@@@", true)
        }
        return false
    }

    // 解析count组数据，每组为2位倍数加4位数值
    fun resolveValueList(data: String?, count: Int): BleResolveBean<*> {
        val list = ArrayList<Int>()
        val bean = BleResolveBean<List<Int>>(false, list)
        // The frame length must match exactly. For example, count 2 needs 36 characters, with
        // groups at 20-25 and 26-31.
        val length = count * 10 + 16
        if (data.isNullOrEmpty()) {
            return bean
        }
        try {
            if (data.length == length && isValidFrame(data)) {
                val start = count * 4 + 12
                for (index in 0 until count) {
                    val offset = index * 6
                    val multiple = data.substring(start + offset, start + 2 + offset).toInt(16)
                    val value = data.substring(start + 2 + offset, start + 6 + offset).toInt(16)
                    // The division is truncated to an Int, so divisor "0A" with value "00FF" gives
                    // 25.
                    list.add((value.toDouble() / multiple).toInt())
                }
                Log.e("resolveErgStorageReqResult", "first $data")
                return BleResolveBean<List<Int>>(true, list)
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
        return bean
    }
}
