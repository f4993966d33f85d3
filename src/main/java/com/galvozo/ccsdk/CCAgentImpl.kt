package com.galvozo.ccsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galvozo.cccomm.auth.IAuthenticator
import com.galvozo.cccomm.event.CCDeviceInfoListener
import com.galvozo.cccomm.event.CCEventListener
import com.galvozo.cccomm.event.CCRequestListener
import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult
import com.galvozo.cccomm.result.TimeoutResult
import com.galvozo.fota.data.api.OtaFileType
import com.galvozo.fota.event.OtaEventListener
import java.util.Date

/**
 * The agent behind ICCAgent: DeviceManager2 finds the headset and opens its BLE link, and
 * CCCommManager ([state]) runs the packet exchange over it once the link is ready.
 */
class CCAgentImpl(context: Context) : ICCAgent {

    internal val state = CCCommManager()
    val deviceManager = DeviceManager2(context.applicationContext, ChannelHolder(this))

    internal var eventListener: CCEventListener? = null
    internal var deviceInfoListener: CCDeviceInfoListener? = null
    internal var requestListener: CCRequestListener? = null
    internal var otaEventListener: OtaEventListener? = null
    private var connectTimeout: Long? = null

    /** The block reply handler of each data transfer session still running. */
    val pendingCallbacks = HashMap<UInt, ((TransferResult?) -> Unit)?>()

    init {
        state.setCallback(AgentEventHandler(this))
    }

    override fun setAuthenticator(authenticator: IAuthenticator) {
        state.authenticator = authenticator
    }

    override fun setDeviceInfoListener(listener: CCDeviceInfoListener) {
        deviceInfoListener = listener
    }

    override fun setRequestListener(listener: CCRequestListener) {
        requestListener = listener
    }

    override fun setEventListener(listener: CCEventListener) {
        eventListener = listener
    }

    /** How long a started scan waits for the headset; null waits until stopScan. */
    override fun setConnectTimeout(timeout: Long?) {
        connectTimeout = timeout
    }

    override fun setOtaEventListener(listener: OtaEventListener) {
        otaEventListener = listener
    }

    /**
     * The firmware upload waits on the device's OTA state codes, which this tree does not give:
     * the upgrade is refused at once with [OTA_UNAVAILABLE].
     */
    override fun startOta(fileType: OtaFileType, version: Int, data: ByteArray) {
        AgentLog.w(TAG, "startOta($fileType, $version, ${data.size} bytes): not available")
        otaEventListener?.onOtaError(OTA_UNAVAILABLE)
    }

    /** Asks the device for every value it reports; [callback] gets the request's result. */
    override fun fetchDeviceInfo(callback: (Any?) -> Unit?) {
        val request = OpcodePacket()
        for (opcode in OpcodePacket.VALID_OPCODES) {
            request.appendParameter(opcode)
        }
        state.sendRequest(request) { result -> callback(result) }
    }

    override fun startScan() {
        deviceManager.startMonitor(connectTimeout)
    }

    override fun stopScan() {
        deviceManager.deviceMonitor.stopMonitor(false)
    }

    /**
     * Starts looking for the headset unless one is already connected; [force] drops the current
     * link first. False when nothing was started.
     */
    override fun connect(force: Boolean): Boolean {
        if (isConnected() && !force) return false
        if (!deviceManager.bluetoothAdapter.isEnabled) {
            deviceManager.notifyEvent(BluetoothStateReceiver.EVENT_BLUETOOTH_OFF)
            return false
        }
        if (force) disconnect()
        deviceManager.startMonitor(connectTimeout)
        return true
    }

    override fun disconnect() {
        deviceManager.deviceMonitor.stopMonitor(false)
        deviceManager.disconnect(DISCONNECT_REQUESTED)
        state.reset()
    }

    /** A classic headset of ours is connected to the phone. */
    override fun isPaired(): Boolean = deviceManager.pendingDevice != null

    /** The BLE link is up and authenticated. */
    override fun isConnected(): Boolean = state.state == CCCommManager.ST_READY

    /**
     * Called once the BLE link has its characteristics and MTU: frames now go to the link, and the
     * exchange starts with the packet size query.
     */
    fun prepareToWork() {
        state.connection.sink = { frame -> deviceManager.connection?.enqueueCommand(frame) }
        state.requestDeviceInfo()
    }

    /** Sends [payload] as data session [index] in blocks of [blockSize] bytes; results are logged. */
    fun sendData(index: UInt, payload: ByteArray, blockSize: Int) {
        val log: (RequestResult<*>) -> Unit = { AgentLog.debug(TAG, "sendData($index): $it") }
        startTransfer(
            index.toInt(),
            FrameBuffer(index.toInt(), payload, state.connection.writer.maxRetries, blockSize),
            log, { AgentLog.debug(TAG, "sendData($index): cancelled") }, log
        )
    }

    /**
     * Sends [dataBlock] block by block. Each block waits for the device's reply for session
     * [index] (or [BLOCK_TIMEOUT_MS]); FINISH ends with [onSuccess], any error with [onFailure].
     */
    fun startTransfer(
        index: Int,
        dataBlock: FrameBuffer,
        onSuccess: (RequestResult<*>) -> Unit,
        onCancel: () -> Unit,
        onFailure: (RequestResult<*>) -> Unit
    ) {
        val handler = Handler(Looper.getMainLooper())
        val timeoutTask = Runnable {
            pendingCallbacks[index.toUInt()] = null
            onFailure(TimeoutResult)
        }
        val onResult: (RequestResult<*>) -> Unit = { result ->
            if (result is SuccessResult<*>) onSuccess(result) else onFailure(result)
        }
        pendingCallbacks[index.toUInt()] = DataBlockStateHandler(
            onCancel, dataBlock, handler, timeoutTask, index, null, this, onResult, Date().time
        )
        sendDataChunks(this, index, handler, timeoutTask, onResult, onCancel, dataBlock)
    }

    companion object {
        private const val TAG = "CCAgent"

        /** onOtaError code of startOta. */
        const val OTA_UNAVAILABLE = 1

        /** GattConnection status of a disconnect the app asked for. */
        const val DISCONNECT_REQUESTED = 0

        const val BLOCK_TIMEOUT_MS = 10_000L
    }
}

/**
 * Sends the next block of [dataBlock]: up to its capacity, in messages of the session header
 * followed by as many data bytes as one frame carries, then waits for the block's reply.
 * Nothing is sent once every byte is out; the reply FINISH then ends the session.
 */
internal fun sendDataChunks(
    sender: CCAgentImpl,
    index: Int,
    handler: Handler,
    timeoutTask: Runnable,
    onResult: ((RequestResult<*>) -> Unit)?,
    cancelAction: () -> Unit,
    dataBlock: FrameBuffer
) {
    if (dataBlock.finished) return
    if (dataBlock.payloadOffset <= 0 || dataBlock.capacity <= 0) {
        sender.pendingCallbacks[index.toUInt()] = null
        onResult?.invoke(FailureResult<Any?>(11))
        return
    }
    val blockEnd = minOf(dataBlock.written + dataBlock.capacity, dataBlock.data.size)
    while (dataBlock.written < blockEnd) {
        val size = minOf(dataBlock.payloadOffset, blockEnd - dataBlock.written)
        val message = dataBlock.header + dataBlock.data.copyOfRange(dataBlock.written, dataBlock.written + size)
        sender.state.sendRequest(MessageData(message), null)
        dataBlock.written += size
        dataBlock.position++
    }
    dataBlock.finished = dataBlock.written == dataBlock.data.size
    handler.postDelayed(timeoutTask, CCAgentImpl.BLOCK_TIMEOUT_MS)
}
