/*
 * Bridges a USB MIDI device to an IUsbDataListener: it tracks attached MIDI devices, picks and
 * opens one, sends hex commands to it and reports what comes back. Device events and retry timers
 * run on the main looper and lead through autoConnect, refreshDeviceList and connectDevice.
 * connectDevice opens the first usable output port for receiving and the first usable input port
 * for sending. Each outgoing byte is wrapped as a three-byte Note On message. Incoming bytes go
 * through MidiQueueManager, whose onPackageReceived callback hands hex packages on for Base64
 * conversion and delivery. Two atomic flags keep connects from overlapping, and release stops
 * callbacks and timers.
 */
package com.base.module_common.usb.puran

import android.content.Context
import android.media.midi.MidiDevice
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiDeviceStatus
import android.media.midi.MidiInputPort
import android.media.midi.MidiManager
import android.media.midi.MidiOutputPort
import android.media.midi.MidiReceiver
import android.os.Handler
import android.os.Looper

import com.base.valvodex.utils.Base64Utils
import com.base.module_common.nfc.common.NfcDataRefreshManager
import com.base.module_common.usb.IUsbDataListener
import com.base.module_common.util.HexUtils
import com.orhanobut.logger.Logger

import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UsbMidiManager(context: Context) {

    private val midiManager = context.getSystemService(Context.MIDI_SERVICE) as MidiManager

    private var midiDevice: MidiDevice? = null

    private var inputPort: MidiInputPort? = null

    private var outputPort: MidiOutputPort? = null

    /**
     * Held so that disconnect can detach the same receiver instance that was connected to the
     * output port.
     */
    private var receiver: MyMidiReceiver? = null

    private var dataListener: IUsbDataListener? = null

    // USB设备列表
    private val _devices = MutableStateFlow<List<MidiDeviceItem>>(emptyList())
    /**
     * Replaced as a whole by refreshDeviceList; autoConnect reads its current value right after
     * refreshing.
     */
    val devices: StateFlow<List<MidiDeviceItem>> = _devices.asStateFlow()

    private val queueManager = MidiQueueManager()

    /**
     * Counts delayed autoConnect retries made while the chosen device reports a zero port count;
     * it is capped at 3 and reset when a device is added or the ports look complete.
     */
    private var retryCount = 0

    /**
     * Carries the delayed reconnect attempts; release clears its whole queue so none of them fire
     * afterwards.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 是否已连接
    private val _isConnected = AtomicBoolean(false)

    // 是否正在连接中
    private val _isConnecting = AtomicBoolean(false)

    /**
     * Only one listener is held, and a new call replaces the old one. Events raised during the
     * constructor's first autoConnect, before this is called, reach no listener.
     */
    fun setDataListener(listener: IUsbDataListener) {
        dataListener = listener
    }

    /**
     * MIDI设备状态回调
     * 处理设备添加、移除和状态变化事件
     */
    private val midiDeviceCallback = object : MidiManager.DeviceCallback() {
        override fun onDeviceAdded(device: MidiDeviceInfo) {
            Logger.d("UsbMidiManager MIDI设备已添加: ${device.properties}")
            // A new device starts with a fresh retry budget.
            retryCount = 0
            // 延迟一小段时间后再尝试连接
            mainHandler.postDelayed({
                // The flags are checked again when the delayed task runs, because a connect may
                // have started or finished during the 500 ms wait.
                if (!_isConnected.get() && !_isConnecting.get()) {
                    autoConnect()
                }
            }, 500)
        }

        override fun onDeviceRemoved(device: MidiDeviceInfo) {
            Logger.d("UsbMidiManager MIDI设备已移除: ${device.properties}")
            // 如果移除的是当前连接的设备，则断开连接
            if (midiDevice?.info == device) {
                disconnect()
            }
        }

        override fun onDeviceStatusChanged(status: MidiDeviceStatus) {
            // 监听设备状态变化
            Logger.d("UsbMidiManager MIDI设备状态已改变: ${status.deviceInfo}")
        }
    }

    init {
        try {
            // Set before autoConnect so that packages from the very first connection already have
            // somewhere to go.
            queueManager.onPackageReceived = { hexString ->
                notifyMessageReceived(hexString)
            }
            // 注册设备监听
            midiManager.registerDeviceCallback(midiDeviceCallback, Handler(Looper.getMainLooper()))
            // 扫描设备
            autoConnect()
        } catch (e: Exception) {
            Logger.d("UsbMidiManager Error initializing UsbSerialManager ${e.message}")
        }
    }

    // 发送HEX数据
    fun sendHex(hex: String) {
        Logger.d("UsbMidiManager origin hex = $hex")
        // The flag is set only at the end of a successful connect, so sending during an open in
        // progress is refused here.
        if (!_isConnected.get()) {
            Logger.d("UsbMidiManager 发送失败: 未连接 isConnected = false")
            return
        }

        val port = inputPort
        if (port == null) {
            Logger.d("UsbMidiManager 发送失败: 未连接")
            return
        }

        // Hex is split into two-character chunks, so "A5F" becomes 0xA5, 0x0F. A chunk containing
        // a space or another non-hex character fails toInt and the whole send is abandoned.
        val bytes = try {
            // 将HEX字符串转换为字节数组
            hex.trim()
                .chunked(2) // 每2个字符组成1字节
                .filter { it.isNotEmpty() }
                .map { it.toInt(16).toByte() }
                .toByteArray()
        } catch (e: Exception) {
            Logger.d("UsbMidiManager HEX格式错误: $hex")
            return
        }

        // 发送数据
        sendBytes(port, bytes)
        Logger.d("UsbMidiManager 》》发送HEX: $hex (" + "${bytes.size}" + "B)")
    }

    /**
     * 连接指定ID的MIDI设备
     * @param id 设备ID
     */
    fun connectDevice(id: Int) {
        // 如果已经在连接中或已连接，则直接返回
        if (_isConnecting.get() || _isConnected.get()) {
            Logger.d("UsbMidiManager 已在连接中或已连接，跳过")
            return
        }

        // 设置连接中状态
        if (!_isConnecting.compareAndSet(false, true)) {
            // compareAndSet makes the claim atomic: if two callers pass the first check together,
            // only one flips the flag and the other returns here.
            Logger.d("UsbMidiManager 正在连接中，跳过此次请求")
            return
        }

        try {
            // 获取所有MIDI设备
            val deviceInfos = midiManager.devices
            // 查找指定ID的设备
            val deviceInfo = deviceInfos.firstOrNull { it.id == id }

            // The id may come from an older device list, so the device can already be gone.
            if (deviceInfo == null) {
                Logger.d("UsbMidiManager 未找到设备")
                dataListener?.onUsbStateChanged(false, "")
                _isConnecting.set(false)
                return
            }

            Logger.d("UsbMidiManager 找到设备: ${deviceInfo.properties}")
            Logger.d("UsbMidiManager 输入端口数: ${deviceInfo.inputPortCount}, 输出端口数: ${deviceInfo.outputPortCount}")

            // 异步打开设备
            midiManager.openDevice(deviceInfo, { device ->
                if (device == null) {
                    // The open result arrives on the main looper; a null device means the open
                    // failed, and the connecting flag must be cleared by hand because this path is
                    // outside the try/finally below.
                    Logger.d("UsbMidiManager 无法打开MIDI设备")
                    dataListener?.onUsbStateChanged(false, "")
                    _isConnecting.set(false)
                    return@openDevice
                }
                midiDevice = device
                Logger.d("UsbMidiManager MIDI设备已打开")

                try {
                    // 尝试打开任何可用的输出端口
                    var outputOpened = false
                    Logger.d("UsbMidiManager 输出端口数量: ${deviceInfo.outputPortCount}")

                    // A MIDI output port delivers data from the device. Ports are tried in index
                    // order, a failing index is logged and skipped, and the first one that opens
                    // is used.
                    for (i in 0 until deviceInfo.outputPortCount) {
                        try {
                            Logger.d("UsbMidiManager 尝试打开输出端口 #$i...")
                            val port = device.openOutputPort(i)
                            if (port != null) {
                                // 成功打开输出端口
                                outputPort = port
                                receiver = MyMidiReceiver()
                                outputPort?.connect(receiver)
                                outputOpened = true
                                Logger.d("UsbMidiManager 输出端口 #$i 已连接（可接收数据）")
                                break
                            }
                        } catch (e: Exception) {
                            Logger.e("UsbMidiManager 打开输出端口 #$i 失败: ${e.message}")
                        }
                    }

                    // A device with only one working direction still counts as connected below.
                    if (!outputOpened) {
                        Logger.d("UsbMidiManager 无法打开任何输出端口")
                        // 如果无法打开输出端口，继续尝试打开输入端口
                    }

                    // 尝试打开任何可用的输入端口
                    var inputOpened = false
                    Logger.d("UsbMidiManager 输入端口数量: ${deviceInfo.inputPortCount}")

                    // A MIDI input port accepts data sent to the device; sendHex writes to the one
                    // kept here.
                    for (i in 0 until deviceInfo.inputPortCount) {
                        try {
                            Logger.d("UsbMidiManager 尝试打开输入端口 #$i...")
                            val port = device.openInputPort(i)
                            if (port != null) {
                                // 成功打开输入端口
                                inputPort = port
                                inputOpened = true
                                Logger.d("UsbMidiManager 输入端口 #$i 已打开（可发送数据）")
                                break
                            }
                        } catch (e: Exception) {
                            Logger.e("UsbMidiManager 打开输入端口 #$i 失败: ${e.message}")
                        }
                    }

                    if (!inputOpened) Logger.d("UsbMidiManager 无法打开任何输入端口")

                    // 判断是否完成打开端口
                    if (!outputOpened && !inputOpened) {
                        // disconnect closes whatever was opened and reports false to the listener.
                        Logger.d("UsbMidiManager 无法打开任何MIDI端口，设备可能不支持MIDI协议")
                        disconnect()
                        return@openDevice
                    }

                    // The listener hears of the connection just before the flag is set, so a
                    // sendHex from inside that callback is still refused.
                    dataListener?.onUsbStateChanged(true, "")
                    _isConnected.set(true)
                    Logger.e("UsbMidiManager USB连接成功!")
                } catch (e: Exception) {
                    Logger.e("UsbMidiManager 打开端口失败: ${e.message}")
                    disconnect()
                } finally {
                    // This runs on every exit from the try, including the early return above, so
                    // the connecting flag never stays set after the callback.
                    _isConnecting.set(false)
                }
            }, Handler(Looper.getMainLooper()))
        } catch (e: Exception) {
            // Reached only when looking up or requesting the open fails synchronously; failures
            // inside the open callback are handled there.
            Logger.e("UsbMidiManager 连接异常: ${e.message}")
            _isConnecting.set(false)
            dataListener?.onUsbStateChanged(false, "")
            disconnect()
        }
    }

    /**
     * 断开与MIDI设备的连接
     * 关闭所有端口、设备并重置状态
     */
    fun disconnect() {
        // Each close sits in its own try so that one failing step does not leave the later
        // resources open.
        try {
            outputPort?.disconnect(receiver)
        } catch (e: Exception) {
            Logger.d("UsbMidiManager disconnect output port error = ${e.message}")
        }
        try {
            outputPort?.close()
        } catch (e: Exception) {
            Logger.d("UsbMidiManager Close output port error = ${e.message}")
        }
        try {
            inputPort?.close()
        } catch (e: Exception) {
            Logger.d("UsbMidiManager Close input port error = ${e.message}")
        }
        try {
            midiDevice?.close()
        } catch (e: Exception) {
            Logger.d("UsbMidiManager Close device error = ${e.message}")
        }

        outputPort = null
        inputPort = null
        receiver = null
        midiDevice = null
        _isConnected.set(false)
        // The listener is told false on every call, even when nothing was connected, so repeated
        // false events are possible.
        dataListener?.onUsbStateChanged(false, "")
        Logger.d("UsbMidiManager 已断开连接")
    }

    private inner class MyMidiReceiver : MidiReceiver() {
        override fun onSend(data: ByteArray, offset: Int, count: Int, timestamp: Long) {
            // The whole array is passed on without copying only when the slice covers it exactly;
            // otherwise just offset until offset+count is copied out.
            val usefulData = if (offset == 0 && count == data.size) {
                data
            } else {
                data.copyOfRange(offset, offset + count)
            }
            onUsbDataReceived(usefulData)
        }
    }

    /**
     * Each payload byte becomes three MIDI bytes: 0x99 (Note On, channel 10), the low 7 bits, then
     * the top bit. For example, 0xA5 becomes 99 25 01, so every data byte stays within 0..0x7F.
     */
    private fun encodeMidi(data: ByteArray): ByteArray {
        val out = ByteArray(data.size * 3)
        for (i in data.indices) {
            val b = data[i]
            out[i * 3] = 0x99.toByte() // Note On
            out[i * 3 + 1] = (b.toInt() and 0x7F).toByte() // 低7位
            // The byte is masked to 0..255 before shifting, so a negative byte gives 1 here and
            // not a sign-extended value.
            out[i * 3 + 2] = ((b.toInt() and 0xFF) ushr 7).toByte() // 高1位
        }
        return out
    }

    private fun sendBytes(port: MidiInputPort, data: ByteArray) {
        val midiData = encodeMidi(data)
        Logger.d("UsbMidiManager [encoded] ${midiData.joinToString(" ") { "%02X".format(it.toInt() and 0xFF) }}")
        try {
            port.send(midiData, 0, midiData.size)
        } catch (e: IOException) {
            // A failed write tears down the whole connection, and the caller must reconnect before
            // sending again.
            Logger.d("UsbMidiManager 发送数据失败: ${e.message}")
            disconnect()
        }
    }

    private fun onUsbDataReceived(data: ByteArray) {
        Logger.d("UsbMidiManager [USB_IN] ${data.joinToString(" ") { "%02X".format(it) }} (${data.size} bytes)")
        enqueueData(data)
    }

    private fun enqueueData(data: ByteArray) {
        // Chunks may arrive split or merged; MidiQueueManager reassembles them and calls back
        // through onPackageReceived.
        queueManager.enqueueBytes(data)
    }

    private fun notifyMessageReceived(hexString: String) {
        Logger.d("UsbMidiManager hexString = $hexString")
        // The listener gets the package three ways: as Base64 of its bytes, as the raw hex string,
        // and as the uid that NfcDataRefreshManager.parseUid derives from the hex.
        val base64Data = Base64Utils.encodeToString(with(HexUtils) { hexString.hexToBytes() })
        val uid = NfcDataRefreshManager.parseUid(hexString)
        Logger.d("UsbMidiManager message receive = $base64Data --- $hexString --- $uid")
        dataListener?.onUsbDataReceived(base64Data, hexString, uid)
    }

    fun release() {
        // Pending delayed autoConnect tasks are removed first, so none can reopen a device after
        // release.
        mainHandler.removeCallbacksAndMessages(null)
        disconnect()
        try {
            midiManager.unregisterDeviceCallback(midiDeviceCallback)
        } catch (e: Exception) {
            Logger.d("UsbMidiManager error unregistering device callback : ${e.message}")
        }
    }

    // 刷新USB设备列表
    fun refreshDeviceList() {
        try {
            // 列出所有可用的MIDI设备，用于调试
            val devices = midiManager.devices
            Logger.d("UsbMidiManager All MIDI devices: ${devices.size}")

            // An empty scan clears the published list, so autoConnect stops there.
            if (devices.isEmpty()) {
                Logger.d("UsbMidiManager 未检测到任何MIDI设备")
                _devices.value = emptyList()
                return
            }

            // 转换并更新设备列表
            val deviceList = devices.map { deviceInfo ->
                val name = deviceInfo.properties.get(MidiDeviceInfo.PROPERTY_NAME)?.toString() ?: "未知设备"
                // Missing device properties fall back to placeholder text instead of null.
                val manufacturer = deviceInfo.properties.get(MidiDeviceInfo.PROPERTY_MANUFACTURER)?.toString() ?: "未知厂商"
                val product = deviceInfo.properties.get(MidiDeviceInfo.PROPERTY_PRODUCT)?.toString() ?: "未知产品"
                val inputPortCount = deviceInfo.inputPortCount
                val outputPortCount = deviceInfo.outputPortCount

                Logger.d("UsbMidiManager 设备: $name, 厂商: $manufacturer, 产品: $product, 输入端口: $inputPortCount, 输出端口: $outputPortCount")

                MidiDeviceItem(
                    id = deviceInfo.id,
                    name = name,
                    manufacturer = manufacturer,
                    product = product,
                    inputPortCount = inputPortCount,
                    outputPortCount = outputPortCount
                )
            }

            _devices.value = deviceList
            Logger.e("UsbMidiManager Found ${deviceList.size} USB serial devices")
        } catch (e: Exception) {
            Logger.d("UsbMidiManager Error scanning devices ${e.message}")
        }
    }

    /**
     * 自动连接MIDI设备
     * 扫描可用设备并自动连接到最适合的设备
     */
    fun autoConnect() {
        // The refresh runs synchronously, so _devices is current when it is read on the next line.
        refreshDeviceList()
        val list = _devices.value
        if (list.isEmpty()) {
            Logger.d("UsbMidiManager no midi device found to connect")
            return
        }
        // 优先选择既有输入又有输出的设备
        // 其次选择有输入端口的设备
        // 再次选择非默认设备（非"MidiManager"）
        // 最后选择第一个设备
        val device = list.firstOrNull { it.inputPortCount > 0 && it.outputPortCount > 0 }
            ?: list.firstOrNull { it.inputPortCount > 0 }
            ?: list.firstOrNull { it.name != "MidiManager" }
            ?: list.first()

        // For example, with devices A (in 0, out 1) and B (in 1, out 0), no device has both, so B
        // is chosen by its input port; its output count of 0 then leads to a retry.
        if (device.outputPortCount == 0 || device.inputPortCount == 0) {
            // 端口信息不完整，可能需要重试
            Logger.d("UsbMidiManager 端口信息不完整(输入:${device.inputPortCount}, 输出:${device.outputPortCount})，尝试第${retryCount + 1}次扫描...")

            // At most 3 retries, 500 ms apart; after that the device is connected with whatever
            // ports it reports.
            if (retryCount < 3) {  // 最多重试3次
                retryCount++
                // 延迟后再次尝试
                mainHandler.postDelayed({ autoConnect() }, 500)
                return
            } else {
                Logger.d("UsbMidiManager 已达到最大重试次数，继续使用当前设备信息")
                retryCount = 0
            }
        } else {
            retryCount = 0  // 端口信息完整，重置重试计数
        }

        // connectDevice itself skips the call if a connect is already in progress or established.
        connectDevice(device.id)
    }
}
