/*
 * Runs one SPP audio link to a device address through connect, authentication, online and
 * disconnect, with the current step kept in `state`. connect creates a BtConnect and a
 * RingPackReceiver. Incoming bytes pass through onFrameReceived as parsed Ret objects, and
 * dispatchRet sends each one to the auth handshake or to online handling, depending on the state.
 * Online traffic splits three ways: DP reports are acknowledged back, audio events are forwarded
 * to the listener, and 0x93 ACKs complete the single pending transparent-data callback. Outgoing
 * data goes through sendData, which encrypts a PDU and splits it into SPP_MTU-sized packets. A
 * main-looper Handler carries both timeouts and the posted listener calls, and disconnect or link
 * loss clears them.
 */
package com.calverex.sdk.ble.core.spp

import android.os.Handler
import android.os.Looper
import com.calverex.sdk.ble.core.packet.bean.AudioControlCmd
import com.calverex.sdk.ble.core.packet.bean.AudioControlProvideSpeech
import com.calverex.sdk.ble.core.packet.bean.AudioControlStartSpeech
import com.calverex.sdk.ble.core.packet.bean.AudioData
import com.calverex.sdk.ble.core.packet.bean.AudioResultRep
import com.calverex.sdk.ble.core.packet.bean.AudioTransparentResp
import com.calverex.sdk.ble.core.packet.bean.DeviceInfoRep
import com.calverex.sdk.ble.core.packet.bean.DpsReportRep
import com.calverex.sdk.ble.core.packet.bean.Ret
import com.calverex.sdk.ble.core.packet.bean.TimeDpsReportRep
import com.calverex.sdk.ble.core.bean.DpsCombine
import com.calverex.sdk.ble.core.protocol.api.ActionResponse
import com.calverex.sdk.ble.core.protocol.entity.BleDps
import com.calverex.sdk.bluetooth.AudioProcessManager
import com.calverex.sdk.bluetooth.AudioResultPacker
import com.calverex.sdk.bluetooth.BtConnectCallback
import com.calverex.sdk.bluetooth.BtConnectionListener
import com.calverex.sdk.bluetooth.ByteUtils
import com.calverex.sdk.bluetooth.ChannelConnectCallback
import com.calverex.sdk.bluetooth.Coder
import com.calverex.sdk.bluetooth.FrameWrapper
import com.calverex.sdk.bluetooth.MtuRequester
import com.calverex.sdk.bluetooth.PacketBuilder
import com.calverex.sdk.bluetooth.RingPackListener
import com.calverex.sdk.bluetooth.SendCallback
import com.calverex.sdk.bluetooth.SessionProvider
import com.calverex.sdk.bluetooth.SppAuthSession
import com.calverex.sdk.bluetooth.SppChannelListener
import com.calverex.sdk.bluetooth.SppPacket
import com.calverex.sdk.bluetooth.StatsReporter
import com.calverex.smart.android.ble.api.audio.LEAudioRequest
import com.calverex.smart.android.ble.api.audio.LEAudioResult
import com.calverex.smart.android.ble.api.audio.ThingLEAudioDataArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioEnum
import com.calverex.smart.android.ble.api.audio.ThingLEAudioProvideArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioStartArgs
import com.calverex.smart.android.common.utils.L

/**
 * Core state machine for a single SPP audio channel.
 *
 * State machine:
 * DISCONNECTED -> CONNECTING -> CONNECTED -> AUTHENTICATING -> ONLINE
 *                     |              |               |
 *                     +---- disconnect / timeout ----+---- disconnect ----> DISCONNECTED
 *
 */
class SppAudioChannel(
    val address: String,
    val listener: SppChannelListener,
) {

    // ======================== State Machine ========================

    enum class State {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        AUTHENTICATING,
        ONLINE,
        /**
         * Held only while disconnect() tears down, so any handleDisconnect triggered by that
         * teardown returns early instead of running a second time.
         */
        DISCONNECTING,
    }

    /**
     * Volatile so reads from other threads see the latest value; only this class changes it, and
     * every public entry point checks it before acting.
     */
    @Volatile
    var state = State.DISCONNECTED
        private set

    companion object {
        const val TAG = "SppAudioChannel"
        /**
         * Ten seconds from startAuthentication. If the state is still AUTHENTICATING when it
         * fires, the connect callback fails and the channel disconnects.
         */
        const val AUTH_TIMEOUT_MS = 10000L
        /**
         * How long the single pending transparent-data callback waits for a 0x93 ACK before
         * transparentAckTimeoutRunnable fails it with -1.
         */
        const val TRANSPARENT_ACK_TIMEOUT_MS = 10_000L
        /**
         * Window in which 0x91 receive logs are collapsed into suppressedCount and suppressedBytes
         * instead of one line per frame.
         */
        const val SUPPRESS_LOG_INTERVAL_MS = 1_000L
        const val SPEED_LOG_INTERVAL_MS = 1_000L

        /**
         * Maximum packet size passed to SppAuthSession and to Coder.packet, both when splitting
         * outgoing frames and when building mock payloads.
         */
        const val SPP_MTU = 505
    }

    // ======================== 组件 ========================

    val recentSamples = ArrayDeque<Pair<Long, Int>>(20)

    /**
     * Runs on the main looper, so timeouts and posted listener calls run on the main thread.
     * removeCallbacksAndMessages(null) is used in several places and drops every pending task at
     * once: the auth timeout, the ACK timeout, posted callbacks and queued mock chunks.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set in connect and dropped on either disconnect path. Every send goes through `?.`, so a
     * packet queued after teardown is skipped without any error.
     */
    private var btConnect: BtConnect? = null
    private var ringPackReceiver: RingPackReceiver? = null
    /**
     * Holds the srand from the device-info reply and supplies secretKey(flag) for every outgoing
     * frame.
     */
    val authSession = SppAuthSession(SPP_MTU)
    /**
     * Created only by updateAudioSession when a start-speech control command (cmd 1) arrives.
     * Until then sendAudioControl and sendAudioResult return false, and sendAudioTransparentData
     * uses session id 0.
     */
    private var audioProcessManager: AudioProcessManager? = null
    /**
     * There is one slot, so a later sendAudioTransparentData with a callback replaces an earlier
     * pending one without ever completing it.
     */
    @Volatile
    private var pendingTransparentCallback: ActionResponse<AudioTransparentResp>? = null
    /**
     * The callback is taken and cleared before onError, so an ACK that arrives after the timeout
     * finds the slot empty and only logs.
     */
    private val transparentAckTimeoutRunnable = Runnable {
        val callback = pendingTransparentCallback
        pendingTransparentCallback = null
        if (callback != null) {
            L.e(TAG, "transparentAckTimeout: 0x0093 ACK timeout")
            callback.onError(-1, "SPP transparent data ACK timeout")
        }
    }

    // ======================== 内部回调 ========================

    private var connectCallback: ChannelConnectCallback? = null
    /**
     * Incremented before each sendDps build, so the first DP send uses sequence 1. Neither
     * disconnect nor resetStats resets it.
     */
    private var dpsSequence = 0
    /**
     * Throughput and log-suppression counters for 0x91 audio frames, all zeroed by resetStats on
     * either disconnect path.
     */
    private var receivedCount = 0
    private var totalBytes = 0L
    private var firstDataTime = 0L
    private var lastSuppressLogTime = 0L
    private var suppressedCount = 0
    private var suppressedBytes = 0L
    private var lastSpeedLogTime = 0L

    // ====================== 连接流程 ========================

    fun connect(callback: ChannelConnectCallback?) {
        // Accepted only from DISCONNECTED. Any other state fails the new callback right away and
        // leaves the current link untouched.
        if (state != State.DISCONNECTED) {
            L.w(TAG, "connect: invalid state=$state, ignore")
            callback?.onFail("invalid state: $state")
            return
        }
        // Completed exactly once: by the pair response, an auth failure or timeout, a connect
        // failure, or either disconnect path. Each of these nulls it after use so it cannot fire
        // twice.
        connectCallback = callback
        state = State.CONNECTING
        L.i(TAG, "connect: address=$address")
        listener.onConnecting()

        val frameParser = RingPackListener { data -> onFrameReceived(data) }
        ringPackReceiver = RingPackReceiver(frameParser)

        // Link loss goes to handleDisconnect and raw bytes go to onFrameReceived, where
        // ringPackReceiver turns them into Ret objects.
        val btConn = BtConnect(object : BtConnectionListener {
            override fun onDisconnect() {
                L.i(TAG, "onDisconnect: SPP disconnected")
                handleDisconnect("connection lost")
            }

            override fun onDataReceived(data: ByteArray) {
                onFrameReceived(data)
            }
        })
        this.btConnect = btConn
        btConn.connect(address, object : BtConnectCallback {
            override fun onConnected() {
                L.i(TAG, "onConnected: SPP physical connection established")
                // Resets the MtuRequester entry for this address, which nextSequence later draws
                // SPP sequence numbers from, and then starts the handshake at once.
                state = State.CONNECTED
                MtuRequester.getInstance().reset(address)
                startAuthentication()
            }

            // Only the connect callback hears about this failure. listener.onDisconnected is not
            // called here, unlike the other paths.
            override fun onFail(msg: String?) {
                L.e(TAG, "onFail: SPP connect failed: $msg")
                state = State.DISCONNECTED
                connectCallback?.onFail(msg ?: "connect failed")
                connectCallback = null
            }
        })
    }

    // ====================== 发包 ========================

    /**
     * 通用发包方法，使用动态 flag
     */
    private fun sendData(
        code: Int,
        data: ByteArray,
        flag: Int,
        secretKey: ByteArray,
        callback: SendCallback?,
    ) {
        // AUTHENTICATING is accepted as well as ONLINE, because the device-info and pair frames
        // must go out before the channel is online.
        if (state != State.ONLINE && state != State.AUTHENTICATING) {
            L.e(TAG, "sendData: channel not ready, state=$state")
            callback?.onError("channel not ready, state=$state")
            return
        }

        // The PDU carries a per-address sequence number. It is encrypted with the given flag and
        // key, then split by Coder.packet into pieces of at most SPP_MTU.
        val sppSequence = MtuRequester.getInstance().nextSequence(address)
        val dataPdu = PacketBuilder.buildDataPdu(sppSequence, 0, code, data, data.size)
        val encrypted = PacketBuilder.encrypt(secretKey, flag, PacketBuilder.encryptType(), dataPdu)
        val ringPackets = Coder.packet(2, encrypted, encrypted.size, SPP_MTU)

        L.d(
            TAG,
            "sendData: code=0x${Integer.toHexString(code)}, packets=${ringPackets.size}, totalLen=${encrypted.size}",
        )

        // Each piece is wrapped and queued on its own with a PacketSendCallback that knows its
        // index. The caller sees success only from the last piece, but may see an onError for each
        // failing piece.
        for (i in ringPackets.indices) {
            val wrapped = FrameWrapper.Companion.wrap(ringPackets[i])
            val packet = SppPacket(
                wrapped,
                PacketSendCallback(i, ringPackets, code, callback),
            )
            btConnect?.send(packet)
        }
    }

    /* ====================== Mock 测试 ====================== */

    private var mockStep = 15
    /**
     * startMock cycles mockStep from 15 up to 22 and then wraps back to 15; disconnect also resets
     * it to INITIAL_STEP.
     */
    private val MOCK_STEP_COUNT = 23
    private val INITIAL_STEP = 15
    /**
     * Gate used by every public send method; AUTHENTICATING does not count as online here.
     */
    fun isOnline(): Boolean = state == State.ONLINE

    /**
     * 按当前 mock 步骤构造测试数据并分片发送（仅 ONLINE 状态），每片间隔 20ms。
     */
    fun startMock() {
        if (state != State.ONLINE) {
            L.e(TAG, "startMock: channel not online, state=$state")
            return
        }

        // Example: after step 22 runs, mockStep becomes 23, so the next call resets it to 15
        // before building the case.
        if (mockStep >= MOCK_STEP_COUNT) {
            mockStep = INITIAL_STEP
            L.i(TAG, "startMock: all cases done, restarting from 0")
        }

        // --- 统一调度器 ---
        val testCase = SlhTestCaseFactory.buildCase(mockStep) { frame ->
            buildMockPayload(frame)
        }

        L.i(TAG, "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
        L.i(TAG, "\u2502 Mock [${mockStep + 1}/$MOCK_STEP_COUNT] ${testCase.label}")
        L.i(TAG, "\u2502 ${testCase.detail}")
        // The local totalBytes shadows the receive counter field and only feeds the summary log.
        val chunks = testCase.chunkList
        val totalBytes = chunks.sumOf { it.size }
        L.i(TAG, "\u2502 chunks=${chunks.size}, totalBytes=$totalBytes")
        L.i(TAG, "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")

        // Chunk i is posted i × 20 ms after the call: chunk 0 at once and chunk 3 at 60 ms. Chunks
        // go out raw, without the FrameWrapper step that sendData applies.
        val delayStepMs = 20L
        for (i in chunks.indices) {
            val chunk = chunks[i]
            val delayMs = if (i == 0) 0L else i * delayStepMs
            handler.postDelayed({
                L.d(TAG, "  mock send chunk[$i/${chunks.size}], size=${chunk.size} ${ByteUtils.toHex(chunk)}")
                val packet = SppPacket(chunk, MockChunkCallback(i))
                btConnect?.send(packet)
            }, delayMs)
        }

        // The step advances when chunks are scheduled, not when they are sent. A disconnect in
        // between drops the queued chunks through removeCallbacksAndMessages.
        mockStep++
    }

    /**
     * Only logs per-chunk results; nothing else waits on mock sends.
     */
    private class MockChunkCallback(private val index: Int) : SendCallback {
        override fun onSuccess() {
            L.d(TAG, "  mock chunk[$index] sent ok")
        }

        override fun onError(msg: String?) {
            L.e(TAG, "  mock chunk[$index] send error: $msg")
        }
    }

    /**
     * 根据 step 构造 mock 帧：16~19 为不同长度的递增字节 payload，其余为 8 字节小包。
     * 返回加密分片后的首个包；没有分片时返回原 payload。
     */
    private fun buildMockPayload(step: Int): ByteArray {
        // Mock frames always use flag 15 and its key, like the audio senders, rather than the
        // session flag.
        val sessionFlag = 15
        val sessionKey = authSession.secretKey(sessionFlag)
        // 根据 step 确定 payload 大小
        val payload = when (step) {
            // Bytes count 0 to 255 and repeat because of `and 0xFF`: index 300 holds 44. Steps 16
            // to 19 give 400, 512, 1000 and 2000 bytes, and every other step gives the fixed
            // 8-byte payload.
            16 -> ByteArray(400) { (it and 0xFF).toByte() }
            17 -> ByteArray(512) { (it and 0xFF).toByte() }
            18 -> ByteArray(1000) { (it and 0xFF).toByte() }
            19 -> ByteArray(2000) { (it and 0xFF).toByte() }
            else -> byteArrayOf(0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08)
        }

        // 147 equals 0x93, the same code sendAudioTransparentData uses and parseRetToEvent routes
        // to parseTransparentAck.
        val code = 147

        // Consumes a real sequence number from the same per-address counter as sendData.
        val sppSequence = MtuRequester.getInstance().nextSequence(address)
        val dataPdu = PacketBuilder.buildDataPdu(sppSequence, 0, code, payload, payload.size)
        val encrypted = PacketBuilder.encrypt(sessionKey, sessionFlag, PacketBuilder.encryptType(), dataPdu)

        val ringPackets = Coder.packet(
            2,
            encrypted,
            encrypted.size,
            SPP_MTU
        )

        // Only the first piece is returned. For payloads that split into several pieces, the rest
        // are not part of the mock frame.
        return if (ringPackets.isEmpty()) payload else ringPackets[0]
    }

    // ====================== 解析流程 ========================

    /**
     * 设置会话提供器。
     */
    fun setSessionProvider(provider: SessionProvider) {
        authSession.setSessionProvider(provider)
    }

    private fun isSessionActive(): Boolean {
        return state == State.CONNECTED || state == State.AUTHENTICATING || state == State.ONLINE
    }

    private fun onFrameReceived(data: ByteArray) {
        // One receive call may yield several Ret objects; each is logged and then dispatched in
        // order. Once ringPackReceiver is nulled, incoming bytes are dropped.
        ringPackReceiver?.receive(data)?.forEach { ret ->
            logSppDataReceived(ret)
            dispatchRet(ret)
        }
    }

    private fun dispatchRet(ret: Ret) {
        // In CONNECTING, CONNECTED or the disconnect states, parsed frames are only logged and
        // then discarded.
        when (state) {
            State.AUTHENTICATING -> handleAuthResponse(ret)
            State.ONLINE -> handleOnlineData(ret)
            else -> {
                L.w(TAG, "handleParsedRet: unexpected state=$state, code=0x${Integer.toHexString(ret.code)}")
            }
        }
    }

    private fun logSppDataReceived(ret: Ret) {
        // Every code other than 0x91 is logged in full on each arrival.
        if (ret.code != 0x91) {
            L.i(
                TAG,
                "onSppDataReceived: parsed ret: code=0x${Integer.toHexString(ret.code)}, state=$state ,ret: $ret"
            )
            return
        }

        // 0x91 音频数据高频到达，按间隔汇总日志
        val now = System.currentTimeMillis()
        // At most one 0x91 line per second. Example: 50 more frames arriving within that second
        // are only counted, and the next frame after it logs suppressedCount=50 and resets the
        // counters. The logged frame itself is not counted.
        if (now - lastSuppressLogTime >= SUPPRESS_LOG_INTERVAL_MS) {
            val droppedCount = suppressedCount
            val droppedBytes = suppressedBytes
            lastSuppressLogTime = now
            suppressedCount = 0
            suppressedBytes = 0L
            L.i(
                TAG,
                "onSppDataReceived: parsed ret: code=0x${Integer.toHexString(ret.code)}, " +
                    "state=$state, dataSize=${ret.data?.size ?: 0}, " +
                    "suppressedCount=$droppedCount, suppressedBytes=$droppedBytes"
            )
        } else {
            suppressedCount++
            suppressedBytes += ret.data?.size ?: 0
        }
    }

    // ====================== 鉴权流程 ========================

    private fun startAuthentication() {
        // The timeout is armed before the request is sent, so it covers a reply that never comes
        // at all.
        state = State.AUTHENTICATING
        L.i(TAG, "startAuthentication: sending device info request (0x0000)")

        handler.postDelayed({
            // The state check makes the timeout a no-op once ONLINE or torn down. The pair
            // response also removes the timeout outright through removeCallbacksAndMessages.
            if (state == State.AUTHENTICATING) {
                L.e(TAG, "startAuthentication: auth timeout")
                connectCallback?.onFail("auth timeout")
                connectCallback = null
                disconnect()
            }
        }, AUTH_TIMEOUT_MS)

        // Auth 阶段使用默认 flag
        val sessionFlag = authSession.defaultFlag()
        val secretKey = authSession.secretKey(sessionFlag)

        sendFrame(0, authSession.deviceInfoRequest(), sessionFlag, secretKey)
    }

    private fun handleAuthResponse(ret: Ret) {
        when (ret.code) {
            0x0000 -> {
                // The reply must be a DeviceInfoRep carrying srand. srand is stored before the
                // pair request is built and before the flag-15 key is fetched.
                val deviceInfo = ret.reps as? DeviceInfoRep
                val srand = deviceInfo?.srand
                if (deviceInfo != null && srand != null) {
                    // 存储 srand
                    authSession.updateSrand(srand)
                    L.d(TAG, "handleAuthResponse: device info received, srand len=${srand.size}")
                    sendFrame(1, authSession.pairRequest(), 15, authSession.secretKey(15))
                } else {
                    L.e(TAG, "handleAuthResponse: DeviceInfoRep missing or srand is null")
                    connectCallback?.onFail("device info response missing srand")
                    connectCallback = null
                    // disconnect() also calls listener.onDisconnected, after the connect callback
                    // has already failed.
                    disconnect()
                }
            }
            // Any 0x0001 reply while authenticating is taken as success; the content of reps is
            // only logged.
            0x0001 -> {
                L.i(TAG, "handleAuthResponse: pair response received, reps=${ret.reps}")
                // Clears the auth timeout; this also drops every other task queued on the handler.
                handler.removeCallbacksAndMessages(null)
                state = State.ONLINE
                L.i(TAG, "handleAuthResponse: SPP channel ONLINE")
                // State is already ONLINE before these run, so a send made from onSuccess or
                // onOnline passes the isOnline check.
                handler.post {
                    connectCallback?.onSuccess()
                    connectCallback = null
                    listener.onOnline()
                }
            }
            else -> {
                // Unexpected codes are only logged; the auth timeout stays armed.
                L.w(TAG, "handleAuthResponse: unexpected code=0x${Integer.toHexString(ret.code)}")
            }
        }
    }

    // ====================== 已连接数据处理 ========================

    private fun handleOnlineData(ret: Ret) {
        // DP acknowledgements and reports are consumed first and never reach audio event parsing.
        if (handleDpsRet(ret)) {
            return
        }
        // 0x91 frames update the throughput stats and then still go through parseRetToEvent like
        // the other codes.
        if (ret.code == 0x91) {
            receivedCount++
            val now = System.currentTimeMillis()
            val currentDataSize = ret.data?.size ?: 0
            totalBytes += currentDataSize
            if (firstDataTime == 0L) firstDataTime = now
            recentSamples.add(Pair(now, currentDataSize))
            // Keeps a sliding window of the last 20 arrivals, as time and byte count, for the
            // recent-speed figure.
            if (recentSamples.size > 20) recentSamples.removeFirst()

            // Average over the whole stream. Example: 51,200 bytes over 2,000 ms gives 50 KB / 2 s
            // = "25.00". The first frame has zero elapsed time and gives "N/A".
            val elapsed = now - firstDataTime
            val avgSpeed = if (elapsed > 0) {
                val kb = totalBytes / 1024.0
                val sec = elapsed / 1000.0
                "%.2f".format(kb / sec)
            } else "N/A"

            // Window bytes divided by the time since the oldest sample, including the oldest
            // sample's own bytes. Example: 20 samples of 1,024 bytes spanning 400 ms give 20 KB /
            // 0.4 s = 50 KB/s.
            var recentSpeed: Number = 0
            if (recentSamples.size >= 2) {
                val recentElapsed = now - recentSamples.first().first
                val recentBytes = recentSamples.sumOf { it.second.toLong() }
                if (recentElapsed > 0) recentSpeed = (recentBytes / 1024.0) / (recentElapsed / 1000.0)
            }

            // Logged and reported at most once per second; the report truncates the recent speed
            // to a whole number.
            if (now - lastSpeedLogTime >= SPEED_LOG_INTERVAL_MS) {
                lastSpeedLogTime = now
                L.d(TAG, "handleOnlineData: code=0x${Integer.toHexString(ret.code)} size:$currentDataSize count:$receivedCount avgKBs:$avgSpeed recent20:${recentSpeed} KB/s")
                StatsReporter.Companion.report("Counter_Speed", recentSpeed.toInt().toLong())

            }
        }
        val event = parseRetToEvent(ret)
        if (event != null) {
            // 0x0093 透明数据 ACK 单独路由到内部回调，不向上层暴露
            if (event is AudioEvent.TransparentEvent) {
                handleTransparentAck(event.resp)
            } else {
                listener.onAudioEvent(event)
            }
        } else {
            L.d(TAG, "handleOnlineData: no event for code=0x${Integer.toHexString(ret.code)}")
        }
    }

    // ====================== DP 处理 ========================

    /**
     * 处理 DP 相关回包，返回 true 表示已消费。
     */
    private fun handleDpsRet(ret: Ret): Boolean {
        // Returns true for codes handled here, so the caller stops. 0x0027 is the code sendDps
        // sends with, and the device's reply to it is dropped.
        when (ret.code) {
            0x0027 -> {
                L.d(TAG, "handleDpsRet: ignore device ACK for 0x0027")
                return true
            }
            0x8006 -> {
                handleDpsReport(ret)
                return true
            }
            0x8007 -> {
                handleTimeDpsReport(ret)
                return true
            }
        }
        return false
    }

    private fun handleDpsReport(ret: Ret) {
        // A parse failure is answered with a failure ACK whose version, sn, type and flag are all
        // zero, and nothing reaches the listener.
        if (!ret.reps.success()) {
            L.w(TAG, "handleDpsReport: parse error")
            replySppDpsReportAck(ret.code, 0, 0, 0, 0, false)
            return
        }
        // A reps object of another type returns without any ACK or listener call.
        val rep = ret.reps as? DpsReportRep ?: return
        // The ACK is sent only when the report asks for one; the listener receives the report
        // either way. Plain reports carry dpTime 0.
        if (rep.needAck) {
            replySppDpsReportAck(ret.code, rep.version, rep.sn, rep.b_type, rep.flag, true)
        }
        listener.onDpsReport(BleDps(rep.type, rep.flag, 0, rep.bleDpResponseBean))
    }

    private fun handleTimeDpsReport(ret: Ret) {
        if (!ret.reps.success()) {
            L.w(TAG, "handleTimeDpsReport: parse error")
            replySppDpsReportAck(ret.code, 0, 0, 0, 0, false)
            return
        }
        val rep = ret.reps as? TimeDpsReportRep ?: return
        if (rep.needAck) {
            replySppDpsReportAck(ret.code, rep.version, rep.sn, rep.b_type, rep.flag, true)
        }
        // The timed variant passes the device-supplied dpTime through.
        listener.onDpsReport(BleDps(rep.type, rep.flag, rep.dpTime, rep.bleDpResponseBean))
    }

    /**
     * 回复 DP 上报 ACK：version(1B) + sn + type(1B) + flag(1B) + 结果(成功 0，失败 1)。
     */
    private fun replySppDpsReportAck(code: Int, version: Int, sn: Int, bType: Int, dpFlag: Int, success: Boolean) {
        // Payload is version (1 byte), then sn as encoded by intToBytes, then type, flag and a
        // result byte of 0 for success or 1 for failure.
        val input = ByteUtils.concat(
            listOf(
                byteArrayOf(version.toByte()),
                ByteUtils.intToBytes(sn),
                byteArrayOf(bType.toByte(), dpFlag.toByte(), (if (!success) 1 else 0).toByte()),
            )
        )
        // DP acknowledgements use the negotiated session flag, not the fixed 15 used by audio
        // frames. An empty key means no ACK is sent.
        val sessionFlag = authSession.sessionFlag()
        val secretKey = authSession.secretKey(sessionFlag)
        if (secretKey.isEmpty()) {
            L.e(TAG, "replySppDpsReportAck: session key is empty, skip ACK")
            return
        }
        sendFrame(code, input, sessionFlag, secretKey)
    }

    // ====================== 断连处理 ======================

    private fun handleDisconnect(reason: String) {
        // The guard makes repeated link-loss events a no-op. It also ignores one raised while
        // disconnect() is already tearing down.
        if (state == State.DISCONNECTED || state == State.DISCONNECTING) return
        // Being online decides whether the pending connect callback also has to fail.
        val wasOnline = state == State.ONLINE
        state = State.DISCONNECTED
        // The link is already gone, so btConnect is dropped without calling disconnect on it.
        btConnect = null
        ringPackReceiver?.release()
        ringPackReceiver = null
        audioProcessManager = null
        resetStats()
        // Drops the auth timeout, the ACK timeout and queued posts first.
        // clearPendingTransparentCallback then fails any waiting transparent callback with -2.
        handler.removeCallbacksAndMessages(null)
        clearPendingTransparentCallback(reason)
        // Listener calls are posted and reach the main thread later. Before ONLINE, the connect
        // callback fails with "disconnected during auth", whichever earlier state was left.
        if (wasOnline) {
            handler.post { listener.onDisconnected(reason) }
        } else {
            handler.post {
                connectCallback?.onFail("disconnected during auth")
                connectCallback = null
                listener.onDisconnected(reason)
            }
        }
    }

    /**
     * Clears only throughput and log-suppression counters; dpsSequence and the auth session are
     * left as they are.
     */
    private fun resetStats() {
        receivedCount = 0
        totalBytes = 0L
        firstDataTime = 0L
        lastSpeedLogTime = 0L
        lastSuppressLogTime = 0L
        suppressedCount = 0
        suppressedBytes = 0L
        recentSamples.clear()
    }

    fun disconnect() {
        L.i(TAG, "disconnect: state=$state")
        if (state == State.DISCONNECTED || state == State.DISCONNECTING) return
        // DISCONNECTING during teardown makes any handleDisconnect triggered by
        // btConnect.disconnect() return early, so listeners are not told twice.
        state = State.DISCONNECTING
        // Also cancels posted success callbacks that have not run yet, so a connect that was just
        // confirmed does not report onOnline afterwards.
        handler.removeCallbacksAndMessages(null)
        clearPendingTransparentCallback("manual disconnect")
        btConnect?.disconnect()
        btConnect = null
        ringPackReceiver?.release()
        ringPackReceiver = null
        audioProcessManager = null
        mockStep = INITIAL_STEP
        resetStats()
        // The state is DISCONNECTED before the callbacks run, so they may call connect again at
        // once.
        state = State.DISCONNECTED
        // Runs on the caller's thread, unlike the posted calls in handleDisconnect. The callback
        // is read and cleared before onFail, so a connect made from inside onFail keeps its new
        // callback.
        val pendingConnect = connectCallback
        connectCallback = null
        pendingConnect?.onFail("manual disconnect")
        listener.onDisconnected("manual disconnect")
    }

    // ====================== 发送帧 =================

    /**
     * 不关注发送结果的发包方法
     */
    private fun sendFrame(code: Int, data: ByteArray, flag: Int, secretKey: ByteArray) {
        // Used for handshake, ACK and audio frames. Packet failures are logged by
        // PacketSendCallback but reported to no caller.
        sendData(code, data, flag, secretKey, null)
    }

    /**
     * A true result means the frame was queued. The callback reports the local send, not a device
     * answer: -2 not online, -3 invalid input, -5 no session key, -1 send error.
     */
    fun sendDps(dpsCombine: DpsCombine, callback: ActionResponse<Boolean>?): Boolean {
        if (!isOnline()) {
            L.e(TAG, "sendDps: channel not online")
            callback?.onError(-2, "SPP channel not online")
            return false
        }
        // All three lists must be non-null and the id list non-empty. This check does not compare
        // list sizes.
        if (dpsCombine.dpIdList == null || dpsCombine.dpTypeList == null || dpsCombine.valueList == null || dpsCombine.dpIdList.isEmpty()) {
            L.e(TAG, "sendDps: dpIdList is empty")
            callback?.onError(-3, "dps invalid")
            return false
        }
        for (rp in dpsCombine.valueList) {
            // Each value length must fit in 16 bits: 65,535 passes and 65,536 is rejected.
            if (rp.len > 0xFFFF) {
                L.e(TAG, "sendDps: dp value is over length")
                callback?.onError(-3, "dps invalid")
                return false
            }
        }

        // The sequence is taken before the key check, so a send refused for an empty key still
        // uses up a number.
        val sequence = ++dpsSequence
        val data = PacketBuilder.buildDpsData(true, sequence, dpsCombine.dpIdList, dpsCombine.dpTypeList, dpsCombine.valueList)

        val sessionFlag = authSession.sessionFlag()
        val secretKey = authSession.secretKey(sessionFlag)

        // 密钥为空时不发送
        if (secretKey.isEmpty()) {
            L.e(TAG, "sendDps: session key is empty, flag=$sessionFlag")
            callback?.onError(-5, "SPP session key unavailable")
            return false
        }

        sendData(0x0027, data, sessionFlag, secretKey, DpsSendCallback(callback))
        return true
    }

    fun queryDps(dpIdList: List<Int>, callback: ActionResponse<Boolean>?): Boolean {
        if (!isOnline()) {
            L.e(TAG, "queryDps: channel not online")
            callback?.onError(-2, "SPP channel not online")
            return false
        }

        val data = ByteArray(dpIdList.size)
        for (index in dpIdList.indices) {
            // Each id keeps only its low 8 bits, so 300 becomes 44; an empty list sends an empty
            // 0x0003 payload.
            data[index] = (dpIdList[index] and 0xFF).toByte()
        }

        val sessionFlag = authSession.sessionFlag()
        val secretKey = authSession.secretKey(sessionFlag)
        if (secretKey.isEmpty()) {
            L.e(TAG, "queryDps: session key is empty, flag=$sessionFlag")
            callback?.onError(-5, "SPP session key unavailable")
            return false
        }

        sendData(0x0003, data, sessionFlag, secretKey, DpsQueryCallback(callback))
        return true
    }

    /**
     * Maps a local send failure to error -1 and reports success once the last packet has been
     * sent.
     */
    private class DpsSendCallback(
        private val callback: ActionResponse<Boolean>?,
    ) : SendCallback {
        override fun onSuccess() {
            L.d(TAG, "sendDps: all packets sent")
            callback?.onSuccess(true)
        }

        override fun onError(msg: String?) {
            callback?.onError(-1, msg ?: "send dps error")
        }
    }

    private class DpsQueryCallback(
        private val callback: ActionResponse<Boolean>?,
    ) : SendCallback {
        override fun onSuccess() {
            callback?.onSuccess(true)
        }

        override fun onError(msg: String?) {
            callback?.onError(-1, msg ?: "send dps query error")
        }
    }

    /**
     * 发送音频控制命令。
     *
     * @param request LEAudioRequest
     * @return true=发送请求已被接受，false=参数非法或状态异常
     */
    fun sendAudioControl(request: LEAudioRequest?): Boolean {
        // The request must come after a start-speech command has created the manager. Its dialogId
        // must equal the manager's current id written as a decimal string.
        if (!isOnline()) {
            L.e(TAG, "sendAudioControl: channel not online")
            return false
        }
        val mgr = audioProcessManager
        // 参数校验：管理者和请求对象必须存在
        if (mgr == null || request == null) {
            L.e(TAG, "sendAudioControl: audioProcessManager=$mgr, request=$request")
            return false
        }
        // dialogId 必须匹配
        if (request.dialogId != mgr.currentDialogId().toString()) {
            L.e(TAG, "sendAudioControl: dialogId mismatch, request=${request.dialogId}, manager=${mgr.currentDialogId()}")
            return false
        }

        val cmd = request.cmd
        val dialogId = request.dialogId
        L.i(TAG, "sendAudioControl: cmd=$cmd, dialogId=$dialogId")

        // Command numbers 2, 3 and 5 are built here: provide and endpoint carry the dialog id
        // bytes, and notify carries one state byte. Start and stop come from the manager.
        val sendData: ByteArray? = when (request.cmd) {
            LEAudioRequest.RequestCmd.START_SPEECH ->
                // 中文：构造开始录音命令包
                mgr.buildStartSpeech(request.status)

            LEAudioRequest.RequestCmd.PROVIDE_SPEECH ->
                // 中文：构造 PROVIDE_SPEECH 命令包
                mgr.buildCommand(
                    false,
                    2,
                    ByteUtils.intToBytes(mgr.currentDialogId()),
                )

            LEAudioRequest.RequestCmd.ENDPOINT_SPEECH ->
                // 中文：构造 ENDPOINT_SPEECH 命令包
                mgr.buildCommand(
                    false,
                    3,
                    ByteUtils.intToBytes(mgr.currentDialogId()),
                )

            LEAudioRequest.RequestCmd.STOP_SPEECH ->
                // 中文：构造音频停止命令
                mgr.buildStopSpeech(request.stopCode)

            LEAudioRequest.RequestCmd.NOTIFY_SPEECH_STATE ->
                // 中文：构造语音状态通知包
                mgr.buildCommand(
                    false,
                    5,
                    byteArrayOf(request.state.toByte()),
                )

            else -> {
                L.w(TAG, "sendAudioControl: unhandled cmd=${request.cmd}")
                null
            }
        }

        if (sendData != null) {
            // 中文：调用通用发包接口发送音频控制命令包
            sendFrame(144, sendData, 15, authSession.secretKey(15))
            return true
        }
        return false
    }

    /**
     * 发送识别结果。
     *
     * @param dialogId    对话 ID
     * @param audioResult 识别结果对象
     * @return 是否成功提交发送
     */
    fun sendAudioResult(dialogId: String?, audioResult: LEAudioResult?): Boolean {
        // 中文：连接未就绪时返回 false，避免无效发送
        if (!isOnline()) {
            L.e(TAG, "sendAudioResult: channel not online")
            return false
        }
        val manager = audioProcessManager
        if (manager == null) {
            L.e(TAG, "sendAudioResult: audioProcessManager is null")
            return false
        }
        // A null dialogId never matches, so it fails here like any other mismatch.
        if (dialogId != manager.currentDialogId().toString()) {
            // 中文：dialogId 校验失败，避免错包发送
            L.e(TAG, "sendAudioResult: dialogId mismatch")
            return false
        }
        if (audioResult == null) {
            L.e(TAG, "sendAudioResult: audioResult is null")
            return false
        }

        val sessionId = manager.currentSessionId()
        val packed = AudioResultPacker.pack(
            if (sessionId < 0) 0 else sessionId, // 中文：负数 sessionId 按 0 处理
            audioResult
        )
        if (packed == null || packed.isEmpty()) {
            // 中文：打包失败时直接返回，避免发送空包
            L.e(TAG, "sendAudioResult: packed data is null or empty")
            return false
        }

        L.i(TAG, "sendAudioResult: dialogId=$dialogId, dataLen=${packed.size}")
        // 中文：使用 0x0092 通用加密通道发送识别结果包
        sendFrame(146, packed, 15, authSession.secretKey(15))
        return true
    }

    /**
     * 发送 0x0093 透明数据包。
     *
     * 设备响应 0x0093 ACK 后，[handleOnlineData] 将调用 [handleTransparentAck] 将其路由至本回调。
     * 若 [needAck] 为 false 或未传回调，则不登记回调，也不会回调结果。
     *
     * @param needAck  是否需要设备确认
     * @param cmd      业务命令字
     * @param data     业务负载
     * @param version  业务版本号
     * @param callback ACK 结果回调；为 null 时表示不关注设备确认（Fire & Forget）
     * @return         true=已发出，false=通道不可用或打包结果为空
     */
    fun sendAudioTransparentData(
        needAck: Boolean,
        cmd: LEAudioRequest.RequestCmd?,
        data: ByteArray?,
        version: Int,
        callback: ActionResponse<AudioTransparentResp>? = null,
    ): Boolean {
        if (!isOnline()) {
            L.e(TAG, "sendAudioTransparentData: channel not online")
            return false
        }
        val manager = audioProcessManager
        // No manager is required here; without one the session id is 0.
        val sessionId = manager?.currentSessionId() ?: 0

        val transparentData = AudioData(
            147,
            if (sessionId < 0) 0 else sessionId, // 中文：负数 sessionId 按 0 处理
            needAck,
            cmd,
            data,
            version,
        ).generateData()

        if (transparentData == null || transparentData.isEmpty()) {
            // 中文：透传数据为空时直接返回失败
            L.e(TAG, "sendAudioTransparentData: packed data is null or empty")
            return false
        }

        L.d(TAG, "sendAudioTransparentData: needAck=$needAck, cmd=$cmd, dataLen=${transparentData.size}")

        // 中文：需要设备 ACK 时登记回调，并启动超时定时器
        if (callback != null && needAck) {
            pendingTransparentCallback = callback
            handler.removeCallbacks(transparentAckTimeoutRunnable)
            handler.postDelayed(transparentAckTimeoutRunnable, TRANSPARENT_ACK_TIMEOUT_MS)
        }
        sendFrame(147, transparentData, 15, authSession.secretKey(15))
        return true
    }

    // ======================== 0x0093 透明数据 ACK 处理 ====================================================
    //
    // 内部设计：
    //   - 登记: pendingTransparentCallback — 仅保留一个待确认回调
    //   - 超时: TRANSPARENT_ACK_TIMEOUT_MS   — 超时后以 -1 回调，防止回调永远悬挂
    //   - 路由: handleOnlineData 检测 event is AudioEvent.TransparentEvent → handleTransparentAck()
    //
    // 注意：TransparentEvent 不会暴露给上层 listener，仅内部消费后即丢弃。
    // ================================================================================================

    /**
     * 处理 0x0093 透明数据设备 ACK。
     *
     * @param resp 解析后的 AudioTransparentResp
     */
    private fun handleTransparentAck(resp: AudioTransparentResp) {
        // Stops the timer and empties the slot. With a single slot, the ACK completes whichever
        // callback is pending, whichever send it answers.
        handler.removeCallbacks(transparentAckTimeoutRunnable)
        val callback = pendingTransparentCallback
        pendingTransparentCallback = null
        if (callback == null) {
            L.d(TAG, "handleTransparentAck: no pending callback, status=${resp.status}")
            return
        }
        // On failure the device's status becomes the error code passed to onError.
        if (resp.success()) {
            L.d(TAG, "handleTransparentAck: success, status=${resp.status}")
            callback.onSuccess(resp)
        } else {
            L.w(TAG, "handleTransparentAck: device returned failure, status=${resp.status}")
            callback.onError(resp.status, "device returned failure status=${resp.status}")
        }
    }

    // ====================== 工具 / 派发 ========================

    /**
     * 清理所有待确认回调，防止业务对象持有悬挂状态。
     */
    private fun clearPendingTransparentCallback(reason: String) {
        // Called by both disconnect paths; a waiting callback fails with -2 and the disconnect
        // reason.
        handler.removeCallbacks(transparentAckTimeoutRunnable)
        val cb = pendingTransparentCallback
        pendingTransparentCallback = null
        if (cb != null) {
            L.w(TAG, "clearPendingTransparentCallback: reason=$reason")
            cb.onError(-2, "SPP disconnected: $reason")
        }
    }

    /**
     * 按 code 将协议层回包解析为音频事件。
     */
    private fun parseRetToEvent(ret: Ret): AudioEvent? {
        // 0x91 audio data, 0x90 control, 0x92 recognition result and 0x93 transparent ACK; every
        // other code yields no event.
        return when (ret.code) {
            0x91 -> parseAudioData(ret)
            0x90 -> parseAudioControl(ret)
            0x92 -> parseRecognitionResult(ret)
            0x93 -> parseTransparentAck(ret)
            else -> {
                L.d(TAG, "parseRetToEvent: unhandled code=0x${Integer.toHexString(ret.code)}")
                null
            }
        }
    }

    /**
     * 解析 0x0091 音频数据包。
     */
    private fun parseAudioData(ret: Ret): AudioEvent? {
        val audioData = ret.reps as? AudioData
        if (audioData == null || !audioData.success()) {
            L.w(TAG, "parseAudioData: reps is not AudioData or parse failed")
            return null
        }
        val dataArgs = ThingLEAudioDataArgs(
            ThingLEAudioEnum.LEAudioFormat.valueOf(audioData.audioFormat),
            audioData.contentData,
        )
        // dialogId 固定为 "0"
        dataArgs.dialogId = "0"

        return AudioEvent.DataEvent2(audioData.version, dataArgs)
    }

    /**
     * 解析 0x0090 音频控制命令。
     */
    private fun parseAudioControl(ret: Ret): AudioEvent? {
        // updateAudioSession runs for every parsed control command before the switch, but it only
        // acts on cmd 1.
        val cmd = ret.reps as? AudioControlCmd
        if (cmd == null || !cmd.success()) {
            L.w(TAG, "parseAudioControl: reps is not AudioControlCmd or parse failed")
            return null
        }

        // 更新会话管理器
        updateAudioSession(cmd)

        when (cmd.cmd) {
            2 -> {
                // A provide command without AudioControlProvideSpeech content yields no event.
                val provide = cmd.contentData as? AudioControlProvideSpeech ?: return null
                val args = ThingLEAudioProvideArgs(
                    ThingLEAudioEnum.LEAudioFormat.valueOf(provide.audioFormat),
                    provide.audioProfile,
                    provide.dialogId.toString(),
                )
                return AudioEvent.ProvideEvent(cmd.version, args)
            }

            // Commands 4 and 3 fall back to dialog id "0" when there is no content.
            4 -> {
                val dialog = cmd.contentData
                return AudioEvent.DialogStopEvent(cmd.version, dialog?.dialogId?.toString() ?: "0")
            }

            1 -> {
                val start = cmd.contentData as? AudioControlStartSpeech ?: return null
                val args = ThingLEAudioStartArgs(
                    ThingLEAudioEnum.LEAudioFormat.valueOf(start.audioFormat),
                    start.audioProfile,
                    start.suppressEarcon,
                    start.dialogId.toString(),
                    start.playVoice,
                )
                return AudioEvent.StartEvent(cmd.version, args)
            }

            3 -> {
                val dialog = cmd.contentData
                return AudioEvent.DialogEvent(cmd.version, dialog?.dialogId?.toString() ?: "0")
            }
        }

        L.d(TAG, "parseAudioControl: unhandled cmd=${cmd.cmd}")
        return null
    }

    /**
     * 解析 0x0092 识别结果包。
     */
    private fun parseRecognitionResult(ret: Ret): AudioEvent? {
        val resultRep = ret.reps as? AudioResultRep
        if (resultRep == null || !resultRep.success()) {
            L.w(TAG, "parseRecognitionResult: reps is not AudioResultRep or parse failed")
            return null
        }
        // Uses the version from ret, whereas the other events take the version from their parsed
        // reps.
        return AudioEvent.CodeEvent(ret.version, resultRep.status)
    }

    /**
     * 解析 0x0093 透明数据 ACK。
     */
    private fun parseTransparentAck(ret: Ret): AudioEvent? {
        // Unlike the other parsers, no success() check is made here; the device status goes to
        // handleTransparentAck as it is.
        val resp = ret.reps as? AudioTransparentResp ?: return null
        L.d(TAG, "parseTransparentAck: status=${resp.status}")
        return AudioEvent.TransparentEvent(ret.version, resp)
    }

    /**
     * 更新音频会话管理器状态（仅开始录音命令）。
     */
    private fun updateAudioSession(cmd: AudioControlCmd) {
        if (cmd.cmd == 1) {
            // The manager is created on the first start command and reset on every later one. The
            // dialog id set here is what sendAudioControl and sendAudioResult compare requests
            // against.
            val manager = audioProcessManager ?: AudioProcessManager().also { audioProcessManager = it }
            manager.reset()
            cmd.contentData?.let { manager.updateDialogId(it.dialogId) }
            manager.updateVersion(cmd.version)

            if (cmd.contentData is AudioControlStartSpeech) {
                manager.updateMaxSize((cmd.contentData as AudioControlStartSpeech).maxSize)
            }
            L.d(TAG, "updateAudioSession: $manager")
        }
    }

    private class PacketSendCallback(
        private val index: Int,
        private val packets: Array<ByteArray>,
        private val code: Int,
        private val callback: SendCallback?,
    ) : SendCallback {
        override fun onSuccess() {
            // Example: with 3 packets, only index 2's onSuccess reaches the caller. An earlier
            // packet's error does not stop the last one from also reporting success.
            if (index == packets.size - 1) {
                L.d(TAG, "sendData: all packets sent for code=0x${Integer.toHexString(code)}")
                callback?.onSuccess()
            }
        }

        /**
         * Each failing packet forwards its own error, so a caller may receive several onError
         * calls for one frame.
         */
        override fun onError(msg: String?) {
            L.e(TAG, "sendData: send packet[$index] failed: $msg")
            callback?.onError(msg)
        }
    }
}
