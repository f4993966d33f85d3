/*
 * Drives a stylus over a hex-string Bluetooth protocol and over the account service. Outgoing
 * commands are hex strings starting with BA, passed to writeToDevice. Every incoming frame from
 * onBleDataReceived goes into one shared flow. There, a collector started in init decodes status
 * frames into LiveData, while each suspend query or set method waits for the first frame with its
 * own AA header. Because every collector sees every frame, a reply to one request can also update
 * LiveData through the status decoder. Key-function lists are built from per-model creator tables
 * and filtered by what the firmware reports, while unbind, rename and firmware checks go through a
 * lazily created ControlServices.
 */
package com.ralbenia.intelligent.view.activity.stylus

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.extension.toHexPadded
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.ble.manager.Ble
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt
import com.valvodex.model.control.FirmwareInfoBean
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.event.DeviceRenameEvent
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBus
import unnamed.hexToBytes

/**
 * 手写笔设备 ViewModel
 *
 * 负责手写笔设备的业务逻辑处理，包括：
 * - 电池电量、固件版本、灵敏度等状态监听
 * - 蓝牙通信数据解析与响应
 * - 灵敏度、按键功能、就绪模式设置
 * - 固件检查、重命名、解绑等设备管理
 */
class StylusViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {

    // ==================================================================================
    // 常量定义
    // ==================================================================================

    companion object {
        /**
         * Five-second limit used by waitResponse and setReadyToUse; when it expires they report
         * failure as null or false instead of throwing.
         */
        private const val TIMEOUT_RESPONSE = 5000L
        /**
         * Shorter window for querySupportFuncList, which still uses any frames it gathered before
         * time ran out.
         */
        private const val TIMEOUT_SUPPORT_FUNC = 1000L

        /**
         * Command heads; the code expects each reply to carry the same code after AA, e.g. BA01 is
         * answered by a frame starting AA01, which handleResponse decodes.
         */
        private const val COMMAND_QUERY_BATTERY = "BA01"
        private const val COMMAND_QUERY_VERSION = "BA07"
        private const val COMMAND_QUERY_KEY_FUNC = "BA02"
        private const val COMMAND_SET_KEY_FUNC = "BA03"
        private const val COMMAND_SYNC = "BA13"
        private const val COMMAND_SET_READY = "BA14"
        private const val COMMAND_QUERY_SENSITIVITY = "BA15"
        private const val COMMAND_SET_SENSITIVITY = "BA16"
        private const val COMMAND_QUERY_SUPPORT_FUNC = "BA17"

        private const val MIN_ABSOLUTE_SENSITIVITY = 10

        /**
         * Compared for exact equality with deviceDto.model in initKeyFuncList to choose the Xiaomi
         * creator table.
         */
        private const val XIAOMI_MODEL = "Valvodex-B0004CA"
        /**
         * Built on first access and then held by the companion, so every view model reuses the
         * same Creator objects.
         */
        private val xiaomiFuncCreators: Lazy<List<KeyFuncItem.Creator>> = lazy {
            buildXiaomiFuncCreators()
        }

        private val emptyIdSet: Lazy<Set<Int>> = lazy {
            buildEmptyIdSet()
        }

        private val defaultFuncCreators: Lazy<List<KeyFuncItem.Creator>> = lazy {
            buildDefaultFuncCreators()
        }

        private val xiaomiSupportedIds: Lazy<Set<Int>> = lazy {
            buildXiaomiSupportedIds()
        }

        /**
         * The load functions only unwrap the lazies, so each list or set is built at most once per
         * process.
         */
        private fun loadDefaultFuncCreators(): List<KeyFuncItem.Creator> {
            return defaultFuncCreators.value
        }

        private fun loadXiaomiFuncCreators(): List<KeyFuncItem.Creator> {
            return xiaomiFuncCreators.value
        }

        private fun loadXiaomiSupportedIds(): Set<Int> {
            return xiaomiSupportedIds.value
        }

        private fun loadEmptyIdSet(): Set<Int> {
            return emptyIdSet.value
        }

        /**
         * 默认型号的按键功能列表（按显示顺序）
         */
        private fun buildDefaultFuncCreators(): List<KeyFuncItem.Creator> {
            // Order here is the order the items appear in; both the filter in initKeyFuncList and
            // buildKeyFuncList keep it.
            return listOf(
                KeyFuncItem.home,
                KeyFuncItem.recentlyPrograms,
                KeyFuncItem.volumeUp,
                KeyFuncItem.volumeDown,
                KeyFuncItem.brightnessUp,
                KeyFuncItem.brightnessDown,
                KeyFuncItem.pageUp,
                KeyFuncItem.pageDown,
                KeyFuncItem.mute,
                KeyFuncItem.photograph,
                KeyFuncItem.quickScreenshot,
                KeyFuncItem.editableScreenshot,
                KeyFuncItem.none,
                KeyFuncItem.controlCenter,
                KeyFuncItem.notificationCenter,
                KeyFuncItem.quickMemo,
                KeyFuncItem.playPause,
                KeyFuncItem.previousTrack,
                KeyFuncItem.nextTrack,
                KeyFuncItem.nextVideo,
                KeyFuncItem.previousVideo,
                KeyFuncItem.undo,
                KeyFuncItem.redo,
                KeyFuncItem.copy,
                KeyFuncItem.selectAll,
                KeyFuncItem.paste,
                KeyFuncItem.cut,
                KeyFuncItem.switchEraser,
                KeyFuncItem.lockScreen,
                KeyFuncItem.showHelp,
                KeyFuncItem.showKeyboard,
                KeyFuncItem.assistant,
                KeyFuncItem.find,
                KeyFuncItem.openCamera,
                KeyFuncItem.search,
                KeyFuncItem.desktop
            )
        }

        /**
         * 小米型号的按键功能列表（按显示顺序）
         */
        private fun buildXiaomiFuncCreators(): List<KeyFuncItem.Creator> {
            return listOf(
                KeyFunItemForXiaomi.recentPrograms,
                KeyFunItemForXiaomi.mute,
                KeyFunItemForXiaomi.screenshot,
                KeyFunItemForXiaomi.editableScreenshot,
                KeyFunItemForXiaomi.none,
                KeyFunItemForXiaomi.controlCenter,
                KeyFunItemForXiaomi.notificationCenter,
                KeyFunItemForXiaomi.playPause,
                KeyFunItemForXiaomi.previousTrack,
                KeyFunItemForXiaomi.nextTrack,
                KeyFunItemForXiaomi.undo,
                KeyFunItemForXiaomi.redo,
                KeyFunItemForXiaomi.copy,
                KeyFunItemForXiaomi.paste,
                KeyFunItemForXiaomi.cut,
                KeyFunItemForXiaomi.lockScreen,
                KeyFunItemForXiaomi.showHelp,
                KeyFunItemForXiaomi.openSettings,
                KeyFunItemForXiaomi.xiaoai,
                KeyFunItemForXiaomi.find,
                KeyFunItemForXiaomi.volumeIncrease,
                KeyFunItemForXiaomi.volumeReduce,
                KeyFunItemForXiaomi.brightnessIncrease,
                KeyFunItemForXiaomi.brightnessReduce,
                KeyFunItemForXiaomi.search,
                KeyFunItemForXiaomi.backToDesktop,
                KeyFunItemForXiaomi.back,
                KeyFunItemForXiaomi.selectAll
            )
        }

        /**
         * 默认型号在未查询到支持列表时需要移除的功能 ID
         */
        private fun buildXiaomiSupportedIds(): Set<Int> {
            // Used by buildKeyFuncList as the removal set for non-Xiaomi devices, dropping these
            // eight functions from the default list.
            return setOf(
                KeyFuncItem.brightnessUp.id,
                KeyFuncItem.switchEraser.id,
                KeyFuncItem.lockScreen.id,
                KeyFuncItem.assistant.id,
                KeyFuncItem.find.id,
                KeyFuncItem.search.id,
                KeyFuncItem.recentlyPrograms.id,
                KeyFuncItem.openCamera.id
            )
        }

        /**
         * Removal set for Xiaomi devices in buildKeyFuncList, so nothing is dropped from the
         * Xiaomi list.
         */
        private fun buildEmptyIdSet(): Set<Int> {
            return emptySet()
        }
    }

    // ==================================================================================
    // 基础 + 懒加载
    // ==================================================================================

    private val tag = this@StylusViewModel.getClassSimpleName()

    /**
     * Created on the first call to requireControlServices, so a view model that never unbinds,
     * renames or checks firmware never builds a ControlImpl.
     */
    private val controlServices: Lazy<ControlServices> = lazy {
        createControlImpl()
    }

    // ==================================================================================
    // 处理蓝牙返回数据
    // ==================================================================================

    /**
     * 蓝牙返回数据 Flow
     * 使用 DROP_OLDEST 策略，缓冲区满时丢弃最旧数据
     */
    private val eventFlow: MutableSharedFlow<String> =
        MutableSharedFlow(
            replay = 0,
            extraBufferCapacity = 10,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     * 接收设备返回的十六进制字符串，用于解析电量、版本信息
     *
     * @param data 十六进制字符串
     */
    override fun onBleDataReceived(data: String) {
        // With replay 0, frames arriving while nobody collects are dropped, and a request only
        // sees frames emitted after it starts collecting; the overflow policy means tryEmit never
        // suspends and keeps the ten newest pending frames for slow collectors.
        eventFlow.tryEmit(data)
    }

    /**
     * 将十六进制字符串解码为 ByteBuffer
     */
    private fun String.toUtf8Buffer(): ByteBuffer {
        // Wraps the decoded bytes in a buffer with ByteBuffer's default big-endian order, matching
        // the explicit order used in init for getShort.
        return ByteBuffer.wrap(this.hexToBytes())
    }

    /**
     * 处理设备返回数据
     *
     * @param buffer 设备返回数据（大端序）
     */
    private fun handleResponse(buffer: ByteBuffer) {
        buffer.get() // 跳过 AA

        // The caller has already checked the AA head and a length of at least three bytes; codes
        // not listed here, such as replies to key-function or support queries, are ignored.
        when (buffer.get().toInt() and 0xFF) {
            0x01 -> { // 电量
                // Runs on Dispatchers.Default from the init collector, hence postValue; the value
                // is also written into the cached deviceDto.
                val battery = buffer.get().toInt() and 0xFF
                Logger.d("$tag , queryBattery battery = $battery")
                batteryLevelLiveData.postValue(battery)
                deviceDto?.batteryValue = battery
            }

            0x13 -> { // 就绪模式开关
                val value = buffer.get().toInt() and 0xFF
                // Only a payload byte of exactly 1 counts as on; any other value posts false.
                sensitivitySwitchLiveData.postValue(value == 1)
            }

            0x04 -> { // 固件版本
                // Sign extension from toInt does no harm because the masks below keep only the low
                // eight bits. Example: bytes 0x12 0x05 give major 1, minor 2 and patch 5, so
                // "1.2.5".
                val version = buffer.get().toInt()

                // 高 4 位
                val major = (version and 0xF0) shr 4

                // 低 4 位
                val minor = version and 0x0F

                // 下一个字节
                val patch = buffer.get().toInt() and 0xFF

                val versionStr = "$major.$minor.$patch"
                Logger.d("$tag , queryVersion version=$versionStr")
                versionLiveData.postValue(versionStr)
                deviceDto?.softVersion = versionStr
            }

            0x15 -> { // 灵敏度
                // Payload is repeated 3-byte records: a mode index plus a 16-bit big-endian value;
                // a trailing partial record is ignored. Each record is posted separately, so
                // observers may only see the last of several.
                while (buffer.remaining() >= 3) {
                    val index = buffer.get().toInt() and 0xFF
                    val value = buffer.short

                    val absValue = minOf((value.toInt() and 0x7FFF), MIN_ABSOLUTE_SENSITIVITY)

                    // The sign comes from the top bit of the raw short, read as sign-magnitude
                    // rather than two's complement, matching how setSensitivity writes 0x80 as the
                    // high byte for negatives.
                    if (value < 0) {
                        sensitivityValueLiveData.postValue(index to -absValue)
                    } else {
                        sensitivityValueLiveData.postValue(index to absValue)
                    }
                }
            }
        }
    }

    // ==================================================================================
    // LiveData
    // ==================================================================================

    /**
     * 电池电量
     */
    val batteryLevelLiveData: MutableLiveData<Int> = MutableLiveData()

    /**
     * 固件版本号
     */
    val versionLiveData: MutableLiveData<String?> = MutableLiveData()

    /**
     * 就绪模式开关状态
     */
    val sensitivitySwitchLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 灵敏度模式列表
     */
    val sensitivityModesLiveData: MutableLiveData<List<SensitivityModeItem>> = MutableLiveData()

    /**
     * 当前灵敏度值 (index, value)
     */
    val sensitivityValueLiveData: MutableLiveData<Pair<Int, Int>> = MutableLiveData()

    /**
     * 按键功能列表
     */
    val funcListLiveData: MutableLiveData<List<KeyFuncItem>> = MutableLiveData()

    /**
     * 固件版本检查结果 (true 表示需要更新)
     */
    val firmwareLiveData: MutableLiveData<Boolean> = MutableLiveData()

    init {
        // 监听基础信息
        viewModelScope.launch(Dispatchers.Default) {
            // Mirrors the cached device record into the battery and version LiveData whenever it
            // changes; a null record posts battery 0 and a null version.
            getDeviceDtoLiveData().asFlow()?.collect {
                batteryLevelLiveData.postValue(it?.batteryValue ?: 0)
                versionLiveData.postValue(it?.softVersion)
            }
        }
        // 监听蓝牙返回的数据
        viewModelScope.launch(Dispatchers.Default) {
            eventFlow.collect { hexString ->
                val responseHex = hexString
                // Frames shorter than three bytes, or not starting with AA in any case, are
                // dropped before decoding; a hex string that fails to decode is skipped without
                // stopping the collector.
                if (responseHex.length >= 6 && responseHex.startsWith("AA", true)) {
                    Logger.d("$tag , ble response: $responseHex")
                    val bytes = try {
                        responseHex.hexToBytes()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@collect
                    }

                    try {
                        // A payload of the wrong length makes handleResponse throw
                        // BufferUnderflowException; it is caught here so one bad frame does not
                        // end collection.
                        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)
                        handleResponse(buffer)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    // ==================================================================================
    // 方法
    // ==================================================================================

    // ------- 电池 -------

    /**
     * 查询电池电量
     */
    fun queryBattery() {
        // Nothing is sent until a device record exists; the reply arrives later through
        // handleResponse, not as a return value.
        deviceDto ?: return
        writeToDevice(COMMAND_QUERY_BATTERY)
    }

    // ------- 就绪模式 -------

    /**
     * 设置就绪模式开关
     *
     * @param isOn 是否开启
     * @return 是否设置成功
     */
    suspend fun setReadyToUse(isOn: Boolean): Boolean {
        // Payload byte 01 turns the mode on and 00 turns it off; the reply is matched by the
        // case-sensitive prefix AA14, unlike waitResponse, which ignores case.
        writeToDevice(COMMAND_SET_READY + if (isOn) "01" else "00")

        val responseHex = withTimeoutOrNull(TIMEOUT_RESPONSE) {
            eventFlow.first { it.startsWith("AA14") }
        }

        // A timeout reports failure; the LiveData is updated only when the reply ends with 01.
        if (responseHex == null) return false
        Logger.d("$tag , setSensitivity response = $responseHex")

        if (responseHex.isSuccessResponse()) {
            sensitivitySwitchLiveData.postValue(isOn)
        }
        return responseHex.isSuccessResponse()
    }

    /**
     * 查询固件版本功能版本号
     *
     * @return 功能版本号，失败返回 null
     */
    suspend fun queryFuncVersion(): Int? {
        // Returns the first payload byte of the AA07 reply; a reply with no payload byte throws in
        // get and yields null.
        writeToDevice(COMMAND_QUERY_VERSION)

        val responseHex = waitResponse("AA07") ?: return null
        val buffer = responseHex.toUtf8Buffer()
        buffer.get() // 跳过 AA
        buffer.get() // 跳过 cmd

        return try {
            buffer.get().toInt() and 0xFF
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 查询按键功能设置
     *
     * @return 按键类型到功能 ID 的映射
     */
    suspend fun queryKeyFunc(): Map<Int, Int>? {
        writeToDevice(COMMAND_QUERY_KEY_FUNC)

        // Null on timeout; initKeyFuncList then stops without posting a list.
        val responseHex = waitResponse("AA02") ?: return null
        val buffer = responseHex.toUtf8Buffer()
        buffer.get() // 跳过 AA
        buffer.get() // 跳过 cmd
        val map = mutableMapOf<Int, Int>()
        // Payload is byte pairs of key type and function id; a repeated key type keeps the last
        // pair and an odd trailing byte is ignored. Example: AA 02 01 05 02 07 gives {1=5, 2=7}.
        while (buffer.remaining() >= 2) {
            val keyType = buffer.get().toInt() and 0xFF
            val funcId = buffer.get().toInt() and 0xFF
            Logger.d("$tag , queryKeyFunc keyType=$keyType ,funcId=$funcId")
            map[keyType] = funcId
        }
        return map
    }

    /**
     * 设置按键功能
     *
     * @param type    按键类型
     * @param funcId  目标功能 ID
     * @return 是否设置成功
     */
    suspend fun setKeyFunc(type: Int, funcId: Int): Boolean {
        // Frame is the BA03 head, then the key type, then the function id, each passed through
        // toHexPadded with width 2.
        val data = "$COMMAND_SET_KEY_FUNC${toHexPadded(type, 2)}${toHexPadded(funcId, 2)}"
        Logger.d("$tag , setKeyFunc data = $data")

        writeToDevice(data)

        val responseHex = waitResponse("AA03") ?: return false
        Logger.d("$tag , setKeyFunc response = $responseHex")

        if (responseHex.isSuccessResponse()) {
            // Changes the selection flags on the existing items in place, marking only the item
            // whose id equals funcId; no new list is posted.
            funcListLiveData.value?.forEach { it.isSelected = it.id == funcId }
        }
        return responseHex.isSuccessResponse()
    }

    /**
     * 查询固件支持的功能
     *
     * @return 支持的功能 ID 集合，失败返回 null
     */
    suspend fun querySupportFuncList(): Set<Int>? {
        writeToDevice(COMMAND_QUERY_SUPPORT_FUNC)
        val list = mutableListOf<String>()

        // Reads AA17 frames until one is shorter than 200 hex characters (100 bytes), treating
        // full-length frames as having more to follow; frames with other heads are skipped. If the
        // second runs out first, the frames already gathered are still used.
        withTimeoutOrNull(TIMEOUT_SUPPORT_FUNC) {
            eventFlow.transformWhile {
                if (it.startsWith("AA17", true)) {
                    emit(it)
                    it.length >= 200
                } else {
                    true
                }
            }.collect { hex ->
                list.add(hex)
            }
        }

        // Null means no AA17 frame arrived in time, which makes initKeyFuncList fall back to its
        // fixed per-model list.
        if (list.isEmpty()) return null

        val funcIds = mutableSetOf<Int>()

        list.forEach { hex ->
            val buffer = ByteBuffer.wrap(hex.hexToBytes())
            buffer.get() // AA
            buffer.get() // CMD

            // Every byte after the two header bytes is a function id; ids from all frames are
            // merged and duplicates collapse in the set.
            while (buffer.hasRemaining()) {
                val id = buffer.get().toInt() and 0xFF
                funcIds.add(id)
            }
        }

        return funcIds
    }

    /**
     * 初始化按键功能列表
     *
     * @param keyType 按键类型
     */
    suspend fun initKeyFuncList(keyType: Int) {
        // Stops without posting when there is no device, when the key-function query fails, or
        // when the device reports no entry for keyType.
        val deviceInfo = deviceDto ?: return
        val xiaomi = XIAOMI_MODEL == deviceInfo.model
        val keyFuncMap = queryKeyFunc()
        val currentFuncId = keyFuncMap?.get(keyType) ?: return
        val supportFuncList = querySupportFuncList()
        // Without a support list the static per-model list is used; with one, only creators whose
        // id the firmware reported are kept, in table order, and reported ids with no creator are
        // ignored. Example: 40 reported ids matching 28 creators logs 40 and 28.
        val list = if (supportFuncList == null) {
            buildKeyFuncList(currentFuncId, xiaomi)
        } else {
            val creatorList = if (xiaomi) loadXiaomiFuncCreators() else loadDefaultFuncCreators()
            creatorList
                .filter { supportFuncList.contains(it.id) }
                .map { it.createItem(currentFuncId) }
                .also {
                    Logger.d("$tag 设备返回功能数量：${supportFuncList.size} , 实际支持功能数量：${it.size}")
                }
        }

        funcListLiveData.postValue(list)
    }

    /**
     * 构建按键功能列表
     *
     * @param currentFuncId 当前选中的功能 ID
     * @param isXiaomi      是否为小米型号
     * @return 按键功能项列表
     */
    fun buildKeyFuncList(currentFuncId: Int, isXiaomi: Boolean): List<KeyFuncItem> {
        // The Xiaomi list drops nothing, while the default list drops the eight ids from
        // buildXiaomiSupportedIds; each remaining creator builds its item from currentFuncId.
        val creatorList = if (isXiaomi) loadXiaomiFuncCreators() else loadDefaultFuncCreators()
        val removeIds = if (isXiaomi) loadEmptyIdSet() else loadXiaomiSupportedIds()

        return sequence {
            creatorList.forEach { creator ->
                if (creator.id !in removeIds) {
                    yield(creator.createItem(currentFuncId))
                }
            }
        }.toList()
    }

    // ------- 灵敏度 -------

    /**
     * 设置灵敏度
     *
     * @param index  灵敏度模式 ID
     * @param value  灵敏度值，负值以 0x80 标记符号
     * @return 是否设置成功
     */
    suspend fun setSensitivity(index: Int, value: Int): Boolean {
        val builder = StringBuilder().apply {
            append(COMMAND_SET_SENSITIVITY)
            append(toHexPadded(index, 2))
            // Value is sent as a 16-bit sign-magnitude field: high byte 00 or 80, low byte the
            // magnitude masked to eight bits. Example: -5 gives bytes 80 05, while 300 is sent as
            // 2C (44) because of the mask.
            if (value >= 0) {
                append("00")
                append(toHexPadded(value and 0xFF, 2))
            } else {
                append("80")
                append(toHexPadded(-value and 0xFF, 2))
            }
        }
        val data = builder.toString()
        Logger.d("$tag , setSensitivity data = $data")

        writeToDevice(data)

        val responseHex = waitResponse("AA16") ?: return false
        Logger.d("$tag , setSensitivity response = $responseHex")

        // What is posted and persisted is the requested pair, not a value read back from the
        // device; updateSensitivityMode then saves it into the stored mode list.
        if (responseHex.isSuccessResponse()) {
            sensitivityValueLiveData.postValue(index to value)
            updateSensitivityMode(index, value)
        }
        return responseHex.isSuccessResponse()
    }

    /**
     * 查询灵敏度
     *
     * @return 灵敏度模式 ID 与灵敏度值
     */
    suspend fun querySensitivity(): Pair<Int, Int>? {
        writeToDevice(COMMAND_QUERY_SENSITIVITY)

        // Null on timeout. The reply must hold at least five bytes; a shorter one throws from get
        // or getShort and is not caught here. The same AA15 frame also reaches handleResponse
        // through the init collector.
        val responseHex = waitResponse("AA15") ?: return null
        val buffer = responseHex.toUtf8Buffer()
        buffer.get() // 跳过 AA
        buffer.get() // 跳过 cmd
        val modeId = buffer.get().toInt() and 0xFF
        val rawValue = buffer.short
        val magnitude = rawValue.toInt() and 0x7FFF
        // Example: payload bytes 02 80 05 give mode 2 and value -5, since the top bit marks the
        // sign and the 0x7FFF mask leaves 5.
        val sensitivity = if (rawValue < 0) -magnitude else magnitude
        Logger.d("$tag , querySensitivity index = $modeId , value = $sensitivity")
        return Pair(modeId, sensitivity)
    }

    /**
     * 初始化灵敏度模式列表
     */
    fun initSensitivityModes() {
        deviceDto?.let {
            // Loads the list for this device's model and sn; nothing is posted without a device
            // record.
            sensitivityModesLiveData.postValue(SensitivityModeItem.getList(it.model, it.sn))
        }
    }

    /**
     * 更新灵敏度模式
     *
     * @param id           灵敏度模式 ID
     * @param sensitivity  灵敏度值
     */
    fun updateSensitivityMode(id: Int, sensitivity: Int) {
        deviceDto?.let {
            // Edits, in place, the list the LiveData currently holds, or a freshly loaded one; an
            // unknown id leaves it unchanged, but it is still saved and reposted.
            val list = sensitivityModesLiveData.value ?: SensitivityModeItem.getList(
                it.model,
                it.sn
            )
            list.find { item -> item.id == id }?.sensitivity = sensitivity
            SensitivityModeItem.saveList(it.model, it.sn, list)
            sensitivityModesLiveData.postValue(list)
        }
    }

    /**
     * 重命名灵敏度模式
     *
     * @param id    灵敏度模式 ID
     * @param name  新名称
     */
    fun renameSensitivityMode(id: Int, name: String) {
        deviceDto?.let {
            // Same read, modify, save and post order as updateSensitivityMode, changing only the
            // name.
            val list = sensitivityModesLiveData.value ?: SensitivityModeItem.getList(
                it.model,
                it.sn
            )
            list.find { item -> item.id == id }?.name = name
            SensitivityModeItem.saveList(it.model, it.sn, list)
            sensitivityModesLiveData.postValue(list)
        }
    }

    /**
     * 查询就绪模式开关状态
     */
    fun sendSyncCommand() {
        // The answer carries code 0x13, which handleResponse decodes into
        // sensitivitySwitchLiveData.
        writeToDevice(COMMAND_SYNC)
    }

    /**
     * 发送版本查询命令
     */
    fun sendReadyCommand() {
        // The answer carries code 0x04, which handleResponse decodes into versionLiveData and
        // deviceDto.softVersion.
        writeToDevice("BA04")
    }

    // ------- 设备管理 -------

    /**
     * 解绑设备
     */
    suspend fun unBindDevice(): Result<Any?> = suspendCancellableCoroutine { continuation ->
        requireControlServices().unbindDeviceClearingData(deviceDto?.uniqSn, deviceDto?.model)
            .subscribe(object : RxSubscriber<Any>() {
                // Service errors come back as a failed Result instead of being thrown, so callers
                // must check the Result.
                override fun onError(ex: ResponseThrowable) {
                    continuation.resume(Result.failure(ex))
                }

                override fun onSuccess(response: Any?) {
                    // On success the unbind flag is set, an UnBindBean with tag "unbind_tag" and
                    // the device sn is posted to EventBus subscribers, and the unbind is reported
                    // for analytics under model and account, all before the caller resumes.
                    DeviceInfoModule.getInstance().isUnbind = true
                    val unBindBean = UnBindBean()
                    unBindBean.tag = "unbind_tag"
                    unBindBean.sn = deviceDto?.sn
                    EventBus.getDefault().post(unBindBean)
                    BluetoothDataWriteManager.connect(deviceDto?.model, deviceDto?.sn)
                    BuriedPointUtils.reportUnbindDevice(
                        "${deviceDto?.model}_${
                            UserLoginData.getLoginInfo().accountInfo.account
                        }"
                    )
                    continuation.resume(Result.success(response))
                }
            })
    }

    /**
     * 重命名设备
     *
     * @param name 新名称
     */
    suspend fun renameDevice(name: String): Result<Any?> = suspendCancellableCoroutine { continuation ->
        requireControlServices().renameDevice(deviceDto?.uniqSn, name, deviceDto?.model)
            .subscribe(object : RxSubscriber<Any>() {
                // Same callback-to-Result bridge as unBindDevice.
                override fun onError(ex: ResponseThrowable) {
                    continuation.resume(Result.failure(ex))
                }

                override fun onSuccess(response: Any?) {
                    // Posts two EventBus events, a DeviceRenameEvent and a ResetNameBean carrying
                    // the new name, and renames the current device held by DeviceInfoModule before
                    // resuming.
                    EventBus.getDefault().post(DeviceRenameEvent(true))
                    DeviceInfoModule.getInstance().currentDevice.name = name
                    BuriedPointUtils.reportDeviceNameEdit()
                    val resetNameBean = ResetNameBean(name)
                    EventBus.getDefault().post(resetNameBean)
                    continuation.resume(Result.success(response))
                }
            })
    }

    // ------- 固件管理 -------

    /** 固件信息缓存 */
    @Volatile
    var firmwareInfo: FirmwareInfoBean? = null

    /**
     * 检查固件更新
     *
     * @param version 当前版本号
     */
    fun queryFirmwareInfo(version: String) {
        // The version argument only goes into the request; the result is compared against
        // deviceDto.softVersion. Callbacks run on the main thread, and errors are only logged,
        // leaving firmwareLiveData unchanged.
        requireControlServices()
            .getFirmwareInfoByVersion(deviceDto?.model, version)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : RxSubscriber<FirmwareInfoBean>() {
                override fun onSuccess(response: FirmwareInfoBean?) {
                    Logger.d("$tag 获取固件信息成功")
                    firmwareInfo = response
                    firmwareLiveData.postValue(isFirmwareNewer(response, deviceDto?.softVersion))
                }

                override fun onError(ex: ResponseThrowable) {
                    if (ex.ErrorMsg != null) {
                        val message = "$tag  获取固件信息失败-->" + ex.ErrorMsg
                        Logger.d(message)
                    }
                }
            })
    }

    /**
     * 比较版本号大小，判断是否需要升级
     *
     * @param firmwareInfoBean 固件信息
     * @param localVersion     本地版本号
     * @return true 表示有新版本可升级
     */
    private fun isFirmwareNewer(
        firmwareInfoBean: FirmwareInfoBean?,
        localVersion: String?,
    ): Boolean { return try {
        // A missing or empty version on either side yields false, so no update is offered.
        if (!TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(firmwareInfoBean?.versionName)) {
            compareVersions(
                firmwareInfoBean?.versionName ?: return false,
                localVersion ?: return false
            ) > 0
        } else {
            false
        }
    } catch (e: NumberFormatException) {
        Logger.d(e.toString())
        false
    } }

    // ------- 蓝牙连接 -------

    /**
     * 连接蓝牙设备
     */
    fun connectBleDevice() {
        // Looks up the classic Bluetooth device by sn and connects through the BLE API with the
        // model; nothing happens when the lookup returns null.
        val bluetoothDevice = ClassBt.getInstance().getRemoteDevice(deviceDto?.sn)
        if (bluetoothDevice != null) {
            Ble.getApi().connect(bluetoothDevice, deviceDto?.model)
        }
    }

    /**
     * 等待特定响应
     *
     * @param header 响应头
     * @return 响应数据，超时返回 null
     */
    suspend fun waitResponse(header: String): String? {
        // Frames with other heads are passed over here but still reach the other collectors; only
        // frames emitted after this call starts collecting can match.
        return withTimeoutOrNull(TIMEOUT_RESPONSE) {
            eventFlow.first { data ->
                Logger.d("$tag , response check $data")
                data.startsWith(header, true)
            }
        }
    }

    /**
     * 判断响应是否成功
     *
     * @return true 表示操作成功
     */
    fun String.isSuccessResponse(): Boolean {
        // Success is judged by the last two hex characters only, case-sensitively; e.g. "AA1601"
        // succeeds and "AA1600" fails.
        return endsWith("01")
    }

    /**
     * 比较版本号
     *
     * @param version1 版本 1
     * @param version2 版本 2
     * @return 1 表示 version1 > version2，-1 表示 version1 < version2，0 表示相等
     */
    private fun compareVersions(version1: String, version2: String): Int {
        val length1 = version1.length
        val length2 = version2.length
        var i1 = 0
        var i2 = 0

        // Splits both strings on '.' and compares each segment numerically; a side with fewer
        // segments counts the missing ones as 0. Example: "1.10.0" vs "1.9.3" gives 1 because 10 >
        // 9, and "1.2" equals "1.2.0".
        while (i1 < length1 || i2 < length2) {
            var num1 = 0
            while (i1 < length1 && version1[i1] != '.') {
                num1 = num1 * 10 + (version1[i1] - '0')
                i1++
            }
            // Steps past the dot; past the end it only pushes the index further, which keeps that
            // side's inner loop from running again.
            i1++

            var num2 = 0
            while (i2 < length2 && version2[i2] != '.') {
                num2 = num2 * 10 + (version2[i2] - '0')
                i2++
            }
            i2++

            if (num1 != num2) {
                return if (num1 > num2) 1 else -1
            }
        }
        return 0
    }

    /**
     * 获取控制服务（延迟初始化）
     */
    private fun requireControlServices(): ControlServices {
        return controlServices.value
    }

    /**
     * 创建 ControlImpl 实例
     */
    private fun createControlImpl(): ControlImpl {
        return ControlImpl()
    }
}
