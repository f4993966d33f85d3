/*
 * Holds the live state of one BLE device for a home screen: it builds hex command frames, sends
 * them through Ble, and turns reply frames handed to parsingData into values on its LiveData
 * fields. Every frame is a hex string that starts with 9AAA, followed by a type byte at chars 4–6
 * (10 in the frames sendCommand builds, 03 in read frames), the command code at 6–10, a four-digit
 * field at 10–14 and a data word at 14–18. initDeviceData sends the read commands one at a time,
 * and parsingData wakes each wait through the shared pendingPair channel before it routes the
 * frame to a handler by its code. Write acknowledgements carry no value, so sendStoredValue and
 * sendOtherValue keep the last written value in lastValueA and lastValueB for handlers to
 * republish. The flag helpers keep flags and flagsLive in step and write the result back under
 * code 0012.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.extension.MutableLiveDataProxy
import com.base.valvodex.extension.createDevicePreference
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.LanguageUtils
import com.base.module_common.manager.PopWindowControllerManager
import com.base.module_common.util.Utils
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.BsGanModifyBean
import com.valvodex.model.control.CmdInfoBean
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlin.Pair
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.parseHexInt
import unnamed.toPaddedHex

class BsGanHomeViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {


    /**
     * 控制接口实例
     */
    private val control: ControlImpl by lazy { ControlImpl() }

    /**
     * 设备状态
     */
    val statusLive = MutableLiveData<Int>()
    /**
     * One field per error code (000D, 000E, 000F, 0010, 0011), each holding the latest data word
     * for that code; combineErrorCodes ORs all five into statusLive.
     */
    private var errorCode0E = 0
    private var errorCode0D = 0
    private var errorCode0F = 0
    private var errorCode10 = 0
    private var errorCode11 = 0

    /**
     * 锁定状态，true为锁定
     */
    val lockLive = MutableLiveData<Boolean>()
    /**
     * Mirror of lockLive that parseLockStatus reads when a write acknowledgement toggles the lock.
     */
    private var isLocked = false

    /**
     * 开关
     */
    val switchLive = MutableLiveData<Boolean>()

    /**
     * 设备模式
     */
    val valueLive = MutableLiveData<Int>()
    /**
     * lastValueA is set by sendStoredValue and republished by handleLevel on a write ack;
     * lastValueB is set by sendOtherValue and republished by dispatchTypeValue on a write ack.
     */
    private var lastValueA: Int = 0
    private var lastValueB: Int = 0

    /**
     * 进度
     */
    val progressLive = MutableLiveData<Float>()

    /**
     * 电池百分比-电量
     */
    val ratioBLive = MutableLiveData<Float>()

    /**
     * 充电百分比-电量
     */
    val ratioALive = MutableLiveData<Float>()

    /**
     * The code still waiting for a reply during initDeviceData, paired with the channel its wait
     * receives on; null between commands.
     */
    private var pendingPair: Pair<String, Channel<Boolean>>? = null
    /**
     * Upper bound in milliseconds on each wait in initDeviceData; after it runs out, the next code
     * is sent anyway.
     */
    private val timeoutMs: Long = 1000

    /**
     * Each type-N live field is paired with an On (status 1) and an Off (status 0) seconds field;
     * the setters below update both the field and the bean together.
     */
    val timerLive = MutableLiveData<BsGanModifyBean>()
    private var timerOnSeconds = 0
    private var timerOffSeconds = 0

    val type0Live = MutableLiveData<BsGanModifyBean>()
    private var type0OnSeconds = 0
    private var type0OffSeconds = 0

    val type1Live = MutableLiveData<BsGanModifyBean>()
    private var type1OnSeconds = 0
    private var type1OffSeconds = 0

    val type2Live = MutableLiveData<BsGanModifyBean>()
    private var type2OnSeconds = 0
    private var type2OffSeconds = 0

    val type3Live = MutableLiveData<BsGanModifyBean>()
    private var type3OnSeconds = 0
    private var type3OffSeconds = 0

    val type4Live = MutableLiveData<BsGanModifyBean>()
    private var type4OnSeconds = 0
    private var type4OffSeconds = 0

    /**
     * Flags数据
     */
    val flagsLive = MutableLiveData<Int>()
    /**
     * Fallback used by the flag helpers while flagsLive is still null; 63 (0x3F) has the six low
     * bits set, and restoreAllFlags returns to it.
     */
    var flags: Int = 63
        private set

    /**
     * 命令执行结果
     */
    val cmdInfoLive = MutableLiveData<CmdInfoBean>()

    /**
     * 是否充电
     */
    val powerLive = MutableLiveData<Boolean>()

    val sn17Live = MutableLiveData<String>()

    val sn18Live = MutableLiveData<String>()

    val versionLive = MutableLiveData<String>()

    val dcVersionLive = MutableLiveData<String>()

    val auxLive = MutableLiveData<Any>()

    /**
     * The order here is the order in which initDeviceData reads the device, and isKnownCode
     * accepts only these codes. The codes 0019–001D that parsingData routes to parseRatioB are not
     * part of this list.
     */
    private val commandCodes = mutableListOf(
        "0012", "0024", "001E", "000B", "003A", "003B", "0017", "0018", "0014",
        "0030", "0031", "0032", "0033", "0034", "0035", "0036", "0037", "0038", "0039", "000E", "000F",
        "0010", "0011", "0013", "000D", "0029", "0016", "0015"
    )

    /**
     * 是否显示摄氏度
     */
    var _isCelius: Boolean by createDevicePreference(DeviceInfoModule.getInstance().currentDevice, "isCelsius", LanguageUtils.isCelsiusDefault())
    /**
     * Starts from the stored per-device preference; the lambda writes each value it gets into
     * _isCelius, which stores it for the current device, and returns it unchanged.
     */
    val isCelsiusLive = MutableLiveDataProxy(_isCelius) {
        _isCelius = it
        it
    } //是否摄氏度

    /**
     * 是否为已知的命令码
     */
    fun isKnownCode(data: String): Boolean {
        // An empty string is rejected here; a frame not starting with 9AAA, or shorter than 10
        // chars, gives a null code, which the list never contains.
        if (TextUtils.isEmpty(data)) {
            return false
        }
        // Example: "9AAA030012…" gives code "0012", which is listed, so the result is true.
        val code = extractCode(data)
        return commandCodes.contains(code)
    }

    /**
     * 依次发送读命令，每条等待回复或超时
     */
    fun initDeviceData(sn: String?) {
        //逐条发送读命令
        commandCodes.asFlow().transform {
            // Each step of transform sends one read frame, opens a fresh channel and emits the
            // pair. Because emit waits until onEach has finished, the next code goes out only
            // after this one got its reply or timed out.
            Log.e(TAG, "start send cmd --->$it")
            // With an empty sn nothing is sent, but the wait below still runs, so each code then
            // costs the full timeout.
            sendCodeNoReply(sn, it)
            pendingPair = Pair(it, Channel<Boolean>())
            emit(pendingPair)
        }.onEach {
            val startNano = SystemClock.elapsedRealtime()
            // Gives null when no reply arrives within timeoutMs, otherwise the true that
            // parsingData sent into the channel.
            val isSuccess = withTimeoutOrNull(timeoutMs) {
                it?.second?.receive()
            }
            Log.e(TAG, "end cmd --->$it ---耗时===>${SystemClock.elapsedRealtime() - startNano}, send success ${isSuccess != null}")
            // The channel is closed and the slot cleared, so a late reply for this code no longer
            // matches pendingPair in parsingData.
            it?.second?.close()
            pendingPair = null
        }.launchIn(viewModelScope)
    }

    /**
     * 接收数据
     */
    fun parsingData(data: String?) {
        // A null frame is dropped; any other frame continues, even one whose code comes out null,
        // which then falls to postCmdInfo and is ignored there unless it starts with 9AAA.
        if (data == null) return

        val code = extractCode(data)
        Logger.d("BsGanHomeViewModel parsingData code= $code data = $data")

        // runBlocking lets this ordinary method call the suspending send; it only sends when the
        // reply's code equals the code initDeviceData is waiting on, so only that wait ends early.
        runBlocking {
            if (pendingPair?.first == code) {
                pendingPair?.second?.send(true)
            }
        }
        // The pending wait is released before the frame is handled. Codes missing from this table,
        // including write acks for other codes, end in postCmdInfo.
        when (code) {
            "0012" -> handleModeValue(data)
            "0024" -> handleSwitch(data)
            "001E" -> parseRatioA(data)
            "0017" -> handleSnCode("0017", data)
            "0018" -> handleSnCode("0018", data)
            "0014" -> handleLevel(data)
            "000B" -> handleProgress(data)
            "0030", "0031", "0032", "0033", "0034", "0035", "0036", "0037", "0038", "0039", "003A", "003B" -> dispatchTypeValue(code, data)
            "000D", "000E", "000F", "0010", "0011" -> handleDeviceError(code, data)
            "0029" -> parseLockStatus(data)
            "0019", "001A", "001B", "001C", "001D" -> parseRatioB(data)
            "0013" -> parsePowerState(data)
            "0016" -> postVersion(data)
            "0015" -> postDcVersion(data)
            else -> postCmdInfo(code, data)
        }
    }

    /**
     * Does nothing; frames are parsed only when parsingData is called.
     */
    override fun onBleDataReceived(data: String) {}

    /**
     * 设备错误码
     */
    fun handleDeviceError(code: String?, data: String?) {
        Log.e(TAG, "setDeviceError code $code, data = $data")
        // Frames must start with 9AAA and hold at least 18 chars so the data word at 14–18 exists;
        // toInt(16) throws NumberFormatException if that word is not hex.
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                val word = data.substring(14, 18)
                val deviceError = word.toInt(16)
                when (code) {
                    "000D" -> errorCode0D = deviceError
                    "000E" -> errorCode0E = deviceError
                    "000F" -> errorCode0F = deviceError
                    "0010" -> errorCode10 = deviceError
                    "0011" -> errorCode11 = deviceError
                }
                // Example: 000D holds 0x01 and 0010 holds 0x04, so statusLive gets 0x05; a later
                // 000D reply of 0 clears only its own bits.
                statusLive.value = combineErrorCodes()
            }
        }
    }

    /**
     * 合并error code
     */
    fun combineErrorCodes(): Int {
        // Every code has the same weight here, so statusLive is non-zero while any one of the five
        // codes reports a non-zero word.
        return errorCode0D or errorCode0E or
                errorCode11 or errorCode10 or
                errorCode0F
    }

    /**
     * Splits the data word into two bytes and publishes the larger one minus 100. Example: word
     * "3278" gives 0x32 = 50 and 0x78 = 120, max 120, so progressLive gets 20.0; any result under
     * 100 comes out negative.
     */
    fun handleProgress(data: String?) {
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                val word = data.substring(14, 18)
                val substring1 = word.substring(0, 2)
                val curProgress = substring1.toInt(16)
                val substring2 = word.substring(2, 4)
                val progress = substring2.toInt(16).coerceAtLeast(curProgress) - 100
                progressLive.value = progress.toFloat()
            }
        }
    }

    /**
     * 锁定状态
     */
    fun parseLockStatus(data: String?) {
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                val index4 = data.substring(4, 6)
                // A write ack (type 10 with 0001 at 10–14) carries no lock value, so the cached
                // isLocked is flipped; any other frame sets the lock from its data word, locked
                // only when the word equals 1.
                if (index4 == "10") {
                    val substring = data.substring(10, 14)
                    if (substring == "0001") {
                        //这个是app下的锁
                        setLocked(!isLocked)
                    }
                } else {
                    //这个是底层的锁
                    val word = data.substring(14, 18)
                    val v = word.toInt(16)
                    setLocked(v == 1)
                }
            }
        }
    }

    fun handleSwitch(data: String?) {
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                val index4 = data.substring(4, 6)
                // On a write ack the switch flips, and a null state counts as off, so it turns on.
                // Otherwise the switch is on only when the data word is exactly "0000", so every
                // non-zero word means off.
                if (index4 == "10") {
                    val substring = data.substring(10, 14)
                    if (substring == "0001") {
                        when (switchLive.value) {
                            true -> switchLive.value = false
                            false -> switchLive.value = true
                            null -> switchLive.value = true
                        }
                    }
                } else {
                    val on_off = data.substring(14, 18)
                    switchLive.value = "0000" == on_off
                }
            }
        }
    }

    /**
     * 电量A
     */
    fun parseRatioA(data: String?) {
        // Divides the data word by the byte at 12–14. Example: word "0064" = 100 and byte "02" = 2
        // give ratioALive 50.0.
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                //获取数据 a3
                val word = data.substring(14, 18)
                val a3 = word.toInt(16)
                //获取 c2
                val byteHex = data.substring(12, 14)
                val c2 = byteHex.toInt(16)
                val ratio = a3.toFloat() / c2
                ratioALive.value = ratio
            }
        }
    }

    /**
     * 电量B
     */
    fun parseRatioB(data: String?) {
        // Same arithmetic as parseRatioA, but reached from codes 0019–001D and published to
        // ratioBLive, so the latest of those five codes wins.
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                //获取数据 a3
                val word = data.substring(14, 18)
                val a3 = word.toInt(16)
                //获取 c2
                val byteHex = data.substring(12, 14)
                val c2 = byteHex.toInt(16)
                val ratio = a3.toFloat() / c2
                ratioBLive.value = ratio
            }
        }
    }

    /**
     * 模式A
     */
    fun handleModeValue(data: String?) {
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                val curIndex = data.substring(4, 6)
                // Only read replies (type 03) update flagsLive; the write ack for 0012 is ignored
                // here because addFlagBits, applyFlagsAnd and restoreAllFlags have already
                // published the value they wrote.
                if (curIndex == "03") {
                    val modeValue = data.substring(14, 18)
                    val value = modeValue.parseHexInt()
                    flagsLive.value = value
                }
            }
        }
    }

    /**
     * 模式B
     */
    fun handleLevel(data: String?) {
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                val index4 = data.substring(4, 6)
                // A write ack republishes lastValueA, so the right value shows only when the write
                // went through sendStoredValue; a read reply publishes its data word instead.
                if (index4 == "10") {
                    val substring = data.substring(10, 14)
                    if (substring == "0001") {
                        valueLive.value = lastValueA
                    }
                } else {
                    val levelValue = data.substring(14, 18)
                    valueLive.value = levelValue.toInt(16)
                }
            }
        }
    }

    fun handleSnCode(code: String, data: String?) {
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                // The four hex chars of the data word are published as they are, without parsing,
                // to sn17Live for 0017 and to sn18Live for any other code.
                val sn = data.substring(14, 18)
                when (code) {
                    "0017" -> sn17Live.value = sn
                    else -> sn18Live.value = sn
                }
            }
        }
    }

    /**
     * 发送协议
     * type: 固定为10
     * subtype: 固定为0001
     * length: 固定为0201
     * @param sn sn
     * @param index index
     * @param value value
     */
    fun sendCommand(sn: String?, index: String, value: String) {
        // Builds 9AAA + 10 + index + 0001 + 0201 + value, then passes it through
        // EnergyStorageUtil.appendCrc before hex-to-bytes. Example: index "0012", value "003F"
        // gives "9AAA10001200010201003F" before that step. value is appended exactly as given.
        var command = StringBuffer("9AAA").append("10")
            .append(index)
            .append("0001").append("0201").append(value)
        command = StringBuffer(EnergyStorageUtil.appendCrc(command.toString()))
        Ble.getInstance().sendData(BleUtils.hexToBytes(command.toString()), sn)
    }

    /**
     * 发送命令，不保存值
     * @param sn sn
     * @param index index
     */
    fun sendCodeCommand(sn: String?, index: String) {
        sendCodeWithValue(sn, index, "")
    }

    /**
     * 发送命令，不保存值
     * @param sn sn
     * @param index index
     */
    fun sendCodeWithValue(sn: String?, index: String, value: String) {
        // An empty or null sn sends nothing; otherwise it builds the same type 03 read frame as
        // sendCodeNoReply but sends it with sendData rather than sendDataDirectly.
        if (TextUtils.isEmpty(sn)) {
            return
        }
        var command = StringBuffer("9AAA").append("03")
            .append(index)
            .append("0001")
        command = StringBuffer(EnergyStorageUtil.appendCrc(command.toString()))
        Ble.getInstance().sendData(BleUtils.hexToBytes(command.toString()), sn)
    }

    /**
     * 发送命令，不保存值
     * @param sn sn
     * @param index index
     */
    fun sendCodeNoReply(sn: String?, index: String) {
        if (TextUtils.isEmpty(sn)) {
            return
        }
        // Read frame 9AAA + 03 + index + 0001; initDeviceData uses this for every code it walks.
        var command = StringBuffer("9AAA").append("03")
            .append(index)
            .append("0001")
        command = StringBuffer(EnergyStorageUtil.appendCrc(command.toString()))
        Ble.getInstance().sendDataDirectly(BleUtils.hexToBytes(command.toString()), sn)
    }

    /**
     * 发送命令，保存值
     */
    fun sendStoredValue(sn: String?, index: String, value: String) {
        // toInt(16) throws on a non-hex value before anything is sent; the stored value is what
        // handleLevel republishes on the ack.
        lastValueA = value.toInt(16)
        sendCommand(sn, index, value)
    }

    /**
     * 发送命令，保存值
     */
    fun sendOtherValue(sn: String, index: String, value: String) {
        // Stored for dispatchTypeValue, which republishes it as the seconds of whichever timer
        // code the ack names.
        lastValueB = value.toInt(16)
        sendCommand(sn, index, value)
    }

    /**
     * Returns chars 6–10 of a 9AAA frame, or null when the frame is null, lacks the prefix or is
     * shorter than 10 chars.
     */
    fun extractCode(data: String?): String? {
        return if (data?.startsWith("9AAA") == true) {
            if (data.length >= 10) {
                data.substring(6, 10)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Maps a timer type (0–5) and status (0 or 1) to the code that reads or writes it; example:
     * type 2, status 0 gives "0036". A type outside 0–5 returns the empty string.
     */
    fun getCommandCode(type: Int, statue: Int): String {
        var commandCode: String = ""
        when (type) {
            0 -> {
                commandCode = if (statue == 0) {
                    "0038"
                } else {
                    "0033"
                }
            }

            1 -> {
                commandCode = if (statue == 0) {
                    "0037"
                } else {
                    "0032"
                }
            }

            2 -> {
                commandCode = if (statue == 0) {
                    "0036"
                } else {
                    "0031"
                }
            }

            3 -> {
                commandCode = if (statue == 0) {
                    "0035"
                } else {
                    "0030"
                }
            }

            4 -> {
                commandCode = if (statue == 0) {
                    "0039"
                } else {
                    "0034"
                }
            }

            5 -> {
                commandCode = if (statue == 0) {
                    "003B"
                } else {
                    "003A"
                }
            }
        }
        return commandCode
    }

    /**
     * 显示开关二次确认值
     */
    fun showConfirmDialog(context: Context?, value: Int, title: String, content: String) {
        // With a null context no dialog appears and no bit is set; otherwise the bit is added only
        // when the confirm button's callback runs.
        if (context != null) {
            PopWindowControllerManager
                .showTwoTextButtonPopWindow(context, title, content) {
                    addFlagBits(value)
                }
        }
    }

    /**
     * 添加值
     */
    fun addFlagBits(code: Int) {
        val sn = DeviceInfoModule.getInstance().currentDevice.sn
        val value = flagsLive.value
        // Starts from flagsLive when it has a value, else from the cached flags. Example: flags
        // 0x3A with code 0x04 gives 0x3E, which is published and written under 0012.
        if (value == null) {
            flags = flags or code
        } else {
            flags = value or code
        }
        flagsLive.value = flags
        sendCommand(
            DeviceInfoModule.getInstance().currentDevice.sn, "0012", flags.toPaddedHex(4)
        )
    }

    /**
     * 按位与清除值
     */
    fun applyFlagsAnd(code: Int) {
        val sn = DeviceInfoModule.getInstance().currentDevice.sn
        // flagsLive changes on read replies (type "03") and on our own writes, so each edit
        // starts from the last value written or read.
        val value = flagsLive.value
        // Example: flagsLive 63 and mask 58 give 58, clearing bits 0x04 and 0x01 and keeping 0x02,
        // 0x08, 0x10 and 0x20.
        if (value == null) {
            flags = code and flags
        } else {
            flags = value and code
        }
        flagsLive.value = flags
        sendCommand(
            DeviceInfoModule.getInstance().currentDevice.sn, "0012", flags.toPaddedHex(4)
        )
    }

    /**
     * 还原value
     */
    fun restoreAllFlags() {
        // Resets to all six low bits and writes them without waiting for a reply; handleModeValue
        // ignores the resulting write ack.
        flags = 63
        flagsLive.value = flags
        sendCommand(
            DeviceInfoModule.getInstance().currentDevice.sn, "0012", flags.toPaddedHex(4)
        )
    }

    /**
     * 设置锁定状态
     */
    fun setLocked(isLock: Boolean) {
        // Updates the cached value first, so a toggle that follows reads the state just set.
        isLocked = isLock
        lockLive.value = isLock
    }

    fun parsePowerState(data: String?) {
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                val word = data.substring(14, 18)
                val hex = word.toInt(16)
                // Charging is reported when bit 0x01 of the data word is clear. postValue delivers
                // later on the main thread, so powerLive may update after statusLive, which is set
                // directly.
                val isOnCharging = hex and 0x01 == 0
                powerLive.postValue(isOnCharging)
                statusLive.value = combineErrorCodes()
            }
        }
    }

    private fun postDcVersion(data: String?) {
        // An empty result from formatVersion, meaning too short or a null frame, leaves
        // dcVersionLive unchanged.
        val version = formatVersion(data, true)
        if (!TextUtils.isEmpty(version)) {
            dcVersionLive.postValue(version)
        }
    }

    private fun postVersion(data: String?) {
        val version = formatVersion(data, false)
        if (!TextUtils.isEmpty(version)) {
            versionLive.postValue(version)
        }
    }

    fun dispatchTypeValue(code: String?, data: String?) {
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                val index4 = data.substring(4, 6)
                // A write ack republishes lastValueB under the acked code; any other frame
                // publishes its data word through parseHexInt as the seconds.
                if (index4 == "10") {
                    val substring = data.substring(10, 14)
                    if (substring == "0001") {
                        dispatchTimer(code, lastValueB)
                    }
                } else {
                    val seconds = data.substring(14, 18)
                    val parsed = seconds.parseHexInt()
                    dispatchTimer(code, parsed)
                }
            }
        }
    }

    fun dispatchTimer(code: String?, value: Int) {
        // Codes outside these twelve, including null, change nothing.
        when (code) {
            "003B" -> setTimerOnSeconds(value)
            "003A" -> setTimerOffSeconds(value)
            "0033" -> setType0OnSeconds(value)
            "0038" -> setType0OffSeconds(value)
            "0032" -> setType1OnSeconds(value)
            "0037" -> setType1OffSeconds(value)
            "0031" -> setType2OnSeconds(value)
            "0036" -> setType2OffSeconds(value)
            "0030" -> setType3OnSeconds(value)
            "0035" -> setType3OffSeconds(value)
            "0034" -> setType4OnSeconds(value)
            "0039" -> setType4OffSeconds(value)
        }
    }

    fun setType0OffSeconds(value: Int) {
        type0OffSeconds = value
        // Each setter stores the seconds and then publishes a bean with the type index, the code
        // from getCommandCode, the status and those seconds, so the code in the bean always
        // matches the pair's status.
        type0Live.value = BsGanModifyBean(0, getCommandCode(0, 0), 0, type0OffSeconds)
    }

    fun setType0OnSeconds(value: Int) {
        type0OnSeconds = value
        type0Live.value = BsGanModifyBean(0, getCommandCode(0, 1), 1, type0OnSeconds)
    }

    fun setType1OffSeconds(value: Int) {
        type1OffSeconds = value
        type1Live.value = BsGanModifyBean(1, getCommandCode(1, 0), 0, type1OffSeconds)
    }

    fun setType1OnSeconds(value: Int) {
        type1OnSeconds = value
        type1Live.value = BsGanModifyBean(1, getCommandCode(1, 1), 1, type1OnSeconds)
    }

    fun setType2OffSeconds(value: Int) {
        type2OffSeconds = value
        type2Live.value = BsGanModifyBean(2, getCommandCode(2, 0), 0, type2OffSeconds)
    }

    fun setType2OnSeconds(value: Int) {
        type2OnSeconds = value
        type2Live.value = BsGanModifyBean(2, getCommandCode(2, 1), 1, type2OnSeconds)
    }

    fun setType3OffSeconds(value: Int) {
        type3OffSeconds = value
        type3Live.value = BsGanModifyBean(3, getCommandCode(3, 0), 0, type3OffSeconds)
    }

    fun setType3OnSeconds(value: Int) {
        type3OnSeconds = value
        type3Live.value = BsGanModifyBean(3, getCommandCode(3, 1), 1, type3OnSeconds)
    }

    fun setType4OffSeconds(value: Int) {
        type4OffSeconds = value
        type4Live.value = BsGanModifyBean(4, getCommandCode(4, 0), 0, type4OffSeconds)
    }

    fun setType4OnSeconds(value: Int) {
        type4OnSeconds = value
        type4Live.value = BsGanModifyBean(4, getCommandCode(4, 1), 1, type4OnSeconds)
    }

    fun setTimerOffSeconds(value: Int) {
        timerOffSeconds = value
        // For type 5 the names run against the status: timerOffSeconds is status 1 (003A),
        // timerOnSeconds is status 0 (003B), the opposite of types 0–4.
        timerLive.value = BsGanModifyBean(5, getCommandCode(5, 1), 1, timerOffSeconds)
    }

    fun setTimerOnSeconds(value: Int) {
        timerOnSeconds = value
        timerLive.value = BsGanModifyBean(5, getCommandCode(5, 0), 0, timerOnSeconds)
    }

    /**
     * 状态为1的定时值
     */
    fun getOnStatusSeconds(type: Int): Int {
        return when (type) {
            0 -> type0OnSeconds
            1 -> type1OnSeconds
            2 -> type2OnSeconds
            3 -> type3OnSeconds
            4 -> type4OnSeconds
            // Follows the status, not the name: for type 5 the status 1 value lives in
            // timerOffSeconds.
            5 -> timerOffSeconds
            else -> 0
        }
    }

    /**
     * 状态为0的定时值
     */
    fun getOffStatusSeconds(type: Int): Int {
        return when (type) {
            0 -> type0OffSeconds
            1 -> type1OffSeconds
            2 -> type2OffSeconds
            3 -> type3OffSeconds
            4 -> type4OffSeconds
            // Status 0 for type 5 is timerOnSeconds; any type outside 0–5 gives 0.
            5 -> timerOnSeconds
            else -> 0
        }
    }

    /**
     * 返回先到期的定时状态，无定时为-1
     */
    fun getFirstTimerStatus(): Int {
        // Returns the status that finishes first, 0 for timerOnSeconds and 1 for timerOffSeconds.
        // Example: 30 and 90 give 0; equal values give 1; if neither is above zero, -1.
        if (timerOnSeconds > 0 && timerOffSeconds > 0) {
            return if (timerOnSeconds < timerOffSeconds) 0 else 1
        }
        if (timerOnSeconds > 0) {
            return 0
        }
        if (timerOffSeconds > 0) {
            return 1
        }
        return -1
    }

    fun postCmdInfo(code: String?, data: String?) {
        if (data?.startsWith("9AAA") == true) {
            if (data.length >= 18) {
                val index4 = data.substring(4, 6)
                // Only write acks publish here, as success when the field at 10–14 is 0001; read
                // replies of unlisted codes produce nothing.
                if (index4 == "10") {
                    val substring = data.substring(10, 14)
                    if (substring == "0001") {
                        cmdInfoLive.value = CmdInfoBean(code, true)
                    } else {
                        cmdInfoLive.value = CmdInfoBean(code, false)
                    }
                }
            }
        }
    }

    fun formatVersion(version: String?, isDC: Boolean): String {
        // Needs at least 18 chars so the four-char field at 14–18 exists; the check that follows
        // is always met once this one passes.
        if (TextUtils.isEmpty(version) || version!!.length < 18) {
            Logger.d("Illegal 240w bluetooth modeul version: cmd len < 18 [$version]")
            return ""
        }

        val substring = version.substring(versionStart, versionEnd)
        if (substring.length < 4) {
            Logger.d("Illegal 240w bluetooth modeul version: [$substring]")
            return ""
        }
        val versionList = ArrayList<String>()

        // The DC format joins the first two digits into one part, so "1203" gives "12.03"; the
        // other format keeps them apart, giving "1.2.03". The last byte is always padded to two
        // decimal digits.
        if (isDC) {
            val sub1 = substring.substring(0, 1)
            val hex1 = Utils.parseHexInt(sub1)
            val sub2 = substring.substring(1, 2)
            val hex2 = Utils.parseHexInt(sub2)
            versionList.add("$hex1$hex2")
            val sub3 = substring.substring(2, 4)
            val int3 = Utils.parseHexInt(sub3)
            versionList.add(String.format("%02d", int3))
        } else {
            val sub1 = substring.substring(0, 1)
            val hex1 = Utils.parseHexInt(sub1)
            versionList.add("$hex1")
            val sub2 = substring.substring(1, 2)
            val hex2 = Utils.parseHexInt(sub2)
            versionList.add("$hex2")
            val sub3 = substring.substring(2, 4)
            val int3 = Utils.parseHexInt(sub3)
            versionList.add(String.format("%02d", int3))
        }

        return TextUtils.join(".", versionList)
    }

    /**
     * Bounds of the version field, the same as the data word in the other handlers.
     */
    private val versionStart = 14
    private val versionEnd = 18

    //判断版本
    fun hasVersions(): Boolean {
        // True only after replies to both 0016 and 0015 have produced a non-empty version.
        return !TextUtils.isEmpty(versionLive.value) && !TextUtils.isEmpty(dcVersionLive.value)
    }

    /**
     * Lets other code set or read the slot initDeviceData waits on; a value set here is matched by
     * parsingData like any other.
     */
    fun setPendingPair(pair: Pair<String, Channel<Boolean>>?) {
        this.pendingPair = pair
    }

    fun getPendingPair(): Pair<String, Channel<Boolean>>? {
        return pendingPair
    }

    fun formatDuration(time: Int): String {
        val builder = StringBuilder()
        var increasedTime = time
        // Under a minute gives "00:SS"; otherwise minutes are not capped at 59. Examples: 45 gives
        // "00:45", 125 gives "02:05", 3725 gives "62:05".
        if (increasedTime < 60) {
            builder.append("00:").append(String.format("%02d", increasedTime))
            return builder.toString()
        }

        val minutes = increasedTime / 60
        val seconds = increasedTime % 60

        builder.append(String.format("%02d", minutes))
            .append(":")
            .append(String.format("%02d", seconds))

        return builder.toString()
    }

    fun hasActiveTimer(itemType: Int): Boolean {
        // Any item other than 5 reports only the type-5 pair; item 5 reports whether any pair for
        // types 0–4 is set.
        if (itemType != 5) {
            return timerOnSeconds > 0 || timerOffSeconds > 0
        }

        return type0OffSeconds > 0 ||
                type1OffSeconds > 0 ||
                type2OffSeconds > 0 ||
                type3OffSeconds > 0 ||
                type4OffSeconds > 0 ||
                type0OnSeconds > 0 ||
                type1OnSeconds > 0 ||
                type2OnSeconds > 0 ||
                type3OnSeconds > 0 ||
                type4OnSeconds > 0
    }

    fun resetTimers(key: String) {
        // Key 0028 clears only the type-5 pair; any other key clears all pairs of types 0–4. Only
        // non-zero values are reset, so LiveData fires only for pairs that change.
        if (key == "0028") {
            if (timerOnSeconds > 0) {
                setTimerOnSeconds(0)
            }

            if (timerOffSeconds > 0) {
                setTimerOffSeconds(0)
            }
        } else {
            if (type0OffSeconds > 0) {
                setType0OffSeconds(0)
            }

            if (type0OnSeconds > 0) {
                setType0OnSeconds(0)
            }

            if (type1OffSeconds > 0) {
                setType1OffSeconds(0)
            }

            if (type1OnSeconds > 0) {
                setType1OnSeconds(0)
            }

            if (type2OffSeconds > 0) {
                setType2OffSeconds(0)
            }

            if (type2OnSeconds > 0) {
                setType2OnSeconds(0)
            }

            if (type3OffSeconds > 0) {
                setType3OffSeconds(0)
            }

            if (type3OnSeconds > 0) {
                setType3OnSeconds(0)
            }

            if (type4OffSeconds > 0) {
                setType4OffSeconds(0)
            }

            if (type4OnSeconds > 0) {
                setType4OnSeconds(0)
            }
        }
    }

    /**
     * Items 0–4 check bits 0x04, 0x08, 0x10, 0x20 and 0x02. A set bit is cleared at once by an AND
     * mask that also clears 0x01 (58, 54, 46, 30, 60); a clear bit is set only after the dialog is
     * confirmed.
     */
    fun handleItemClick(context: Context?, itemId: Int, title: String, content: String) {
        // Returns early until a read reply for 0012 or a flags write has filled flagsLive.
        val value = flagsLive.value ?: return

        when (itemId) {
            0 -> {
                // Example: flags 63, item 0: 63 and 0x04 is non-zero, so applyFlagsAnd(58) writes
                // 58 to 0012.
                if (value and 0x04 > 0) {
                    applyFlagsAnd(58)
                } else {
                    showConfirmDialog(context, 0x04, title, content)
                }
            }

            1 -> {
                if (value and 0x08 > 0) {
                    applyFlagsAnd(54)
                } else {
                    showConfirmDialog(context, 0x08, title, content)
                }
            }

            2 -> {
                if (value and 0x10 > 0) {
                    applyFlagsAnd(46)
                } else {
                    showConfirmDialog(context, 0x10, title, content)
                }
            }

            3 -> {
                if (value and 0x20 > 0) {
                    applyFlagsAnd(30)
                } else {
                    showConfirmDialog(context, 0x20, title, content)
                }
            }

            4 -> {
                if (value and 0x02 > 0) {
                    applyFlagsAnd(60)
                } else {
                    showConfirmDialog(context, 0x02, title, content)
                }
            }
        }
    }
}
