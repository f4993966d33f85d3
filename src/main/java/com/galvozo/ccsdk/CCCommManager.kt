/*
 * Drives a device link through a small state machine and caches what the device reports. init
 * wires notification ids to update methods that skip null, so a report that does not parse keeps
 * the last cached value, while response ids get parsers only. Every outgoing request, response and
 * notification passes isAllowed, which admits traffic by state: requestDeviceInfo moves to
 * ST_CONNECTED and lets only the [-1, 0] opcode through, and a -1 notification sets the packet
 * size. Auth handlers added by registerAuthHandlers answer the device's challenge and result, and
 * failWith ends that exchange in ST_NOT_CONNECTED or ST_READY. reset returns all of it to the
 * starting values.
 */
package com.galvozo.ccsdk

import android.util.Size
import com.galvozo.cccomm.auth.IAuthenticator
import com.galvozo.cccomm.data.api.AncMode
import com.galvozo.cccomm.data.api.DeviceMode
import com.galvozo.cccomm.data.api.DevicePower
import com.galvozo.cccomm.data.api.DisplayShape
import com.galvozo.cccomm.data.api.DisplayTimeout
import com.galvozo.cccomm.data.api.KeyFunction
import com.galvozo.cccomm.data.api.KeyType
import com.galvozo.cccomm.data.api.WorkMode
import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.RequestResult
import java.util.EnumMap

internal class CCCommManager : BaseCommManager() {

    var devicePower: DevicePower? = null
    var deviceName: String? = null
    /**
     * The function bound to each key. EnumMap keeps entries in KeyType order. putKeyTypes merges
     * into it, so a key missing from a later report keeps its old value.
     */
    val keyFunctions: MutableMap<KeyType, KeyFunction> = EnumMap(KeyType::class.java)
    var workMode: WorkMode? = null
    var ancMode: AncMode? = null
    var volume: Int? = null
    var displayTimeout: DisplayTimeout? = null
    /**
     * First is leftSideIn and second is rightSideIn, copied from InCaseStatus by setPair; either
     * side may still be null.
     */
    var pair: Pair<Boolean?, Boolean?>? = null
    var enabled: Boolean? = null
    var deviceMode: DeviceMode? = null
    var earbudsVersion: Int? = null
    var resourceVersion: Int? = null
    var caseVersion: Int? = null
    /**
     * param11, param12 and param14 hold the values from notification ids 11, 12 and 14.
     */
    var param11: Int? = null
    var param12: Int? = null
    var param14: Int? = null
    var displayShape: DisplayShape? = null
    var screenSize: Size? = null
    /**
     * One of the four ST_ constants; isAllowed throws NoWhenBranchMatchedException for any other
     * value, so assign nothing else.
     */
    var state: Int = ST_NOT_CONNECTED
    /**
     * Receives the AuthState passed to failWith when authentication fails; events are dropped
     * while it is null.
     */
    var callback: AgentEventHandler? = null
        private set
    /**
     * songId and songTitle come from the id 10 notification, taken from
     * AuthenticationInfo.deviceId and deviceKey by setSongInfo.
     */
    var songId: Long? = null
    var songTitle: String? = null
    /**
     * While null, the auth challenge and result handlers return without replying or changing
     * state.
     */
    var authenticator: IAuthenticator? = null

    /**
     * Handlers for ids -80 to -77 are not added here but by registerAuthHandlers.
     */
    init {
        registerCoreHandlers()
        registerStatusHandlers()
        registerMessageTypes()
        registerDeviceInfoHandlers()
    }

    fun setCallback(callback: AgentEventHandler?) {
        this.callback = callback
    }

    /**
     * This and the other update and set methods ignore null, so a report whose parser yields null
     * keeps the cached value; reset is what clears them.
     */
    fun updateScreenSize(screenSize: Size?) {
        if (screenSize == null) return
        this.screenSize = screenSize
    }

    fun updateAncMode(ancMode: AncMode?) {
        if (ancMode == null) return
        this.ancMode = ancMode
    }

    fun updateDeviceMode(deviceMode: DeviceMode?) {
        if (deviceMode == null) return
        this.deviceMode = deviceMode
    }

    fun updateDevicePower(devicePower: DevicePower?) {
        if (devicePower == null) return
        this.devicePower = devicePower
    }

    fun updateDisplayShape(displayShape: DisplayShape?) {
        if (displayShape == null) return
        this.displayShape = displayShape
    }

    fun updateDisplayTimeout(displayTimeout: DisplayTimeout?) {
        if (displayTimeout == null) return
        this.displayTimeout = displayTimeout
    }

    fun updateWorkMode(workMode: WorkMode?) {
        if (workMode == null) return
        this.workMode = workMode
    }

    /**
     * One report fills all three version fields; a null report leaves all three as they were.
     */
    fun setFirmwareVersion(firmwareVersion: FirmwareVersion?) {
        if (firmwareVersion == null) return
        earbudsVersion = firmwareVersion.earbudsVersion
        resourceVersion = firmwareVersion.resourceVersion
        caseVersion = firmwareVersion.caseVersion
    }

    fun setSongInfo(songInfo: AuthenticationInfo?) {
        if (songInfo == null) return
        songId = songInfo.deviceId
        songTitle = songInfo.deviceKey
    }

    /**
     * Ends the auth exchange. It always removes the pending -80 and -79 entries and cancels -77
     * and -78, then takes one of two paths: an error drops the link, and null makes it ready.
     */
    fun failWith(error: AuthState?) {
        pendingResponses.remove((-80).toByte())
        pendingResponses.remove((-79).toByte())
        cancelPending((-77).toByte())
        cancelPending((-78).toByte())
        // State changes before the callback runs, so anything sent from inside handleEvent is
        // already refused by isAllowed.
        if (error != null) {
            state = ST_NOT_CONNECTED
            authenticator?.reset()
            callback?.handleEvent(error)
            return
        }
        // ST_READY must come first, because in every earlier state isAllowed refuses an
        // OpcodePacket unless it is the two-byte [-1, 0] one in ST_CONNECTED. One packet then asks
        // for every opcode in VALID_OPCODES, and DeviceInfoResultHandler receives the answer.
        state = ST_READY
        val request = OpcodePacket()
        for (opcode in OpcodePacket.VALID_OPCODES) {
            request.appendParameter(opcode)
        }
        sendRequest(request, DeviceInfoResultHandler(this))
    }

    /**
     * A null challenge or a null response from the authenticator fails with
     * AUTHENTICATION_FORMAT_ERROR; otherwise the reply goes out through sendResponse, which drops
     * it with only a log line if the current state refuses DevAuthResponseCommand.
     */
    private fun handleAuthChallenge(authChallenge: DevAuthChallenge?) {
        if (authChallenge == null) {
            failWith(AuthState.AUTHENTICATION_FORMAT_ERROR)
            return
        }
        val authenticator = authenticator ?: return
        val response = authenticator.createAuthResponse(authChallenge.data)
        if (response == null) {
            failWith(AuthState.AUTHENTICATION_FORMAT_ERROR)
            return
        }
        val authResponse = DevAuthResponse(response)
        sendResponse(DevAuthResponseCommand(authResponse))
    }

    /**
     * Verifies the device's result, then sends the ack built from that verdict before calling
     * failWith. The order matters: on failure failWith sets ST_NOT_CONNECTED, and in that state
     * isAllowed would drop the ack.
     */
    private fun handleAuthResult(authResult: DevAuthResult?) {
        if (authResult == null) {
            failWith(AuthState.AUTHENTICATION_FORMAT_ERROR)
            return
        }
        val authenticator = authenticator ?: return
        val isPass = authenticator.verifyAuthResult(authResult.data)
        val authResultResult = authenticator.buildAuthResultAck(isPass)
        val resultAck = DevAuthResult(authResultResult)
        sendResponse(AuthResultResponse(resultAck))
        if (isPass) {
            failWith(null)
        } else {
            failWith(AuthState.FAILED_TO_AUTHENTICATE_TO_DEVICE)
        }
    }

    fun setPair(inCaseStatus: InCaseStatus?) {
        if (inCaseStatus == null) return
        pair = Pair(inCaseStatus.leftSideIn, inCaseStatus.rightSideIn)
    }

    fun updateEnabled(enabled: Boolean?) {
        if (enabled == null) return
        this.enabled = enabled
    }

    fun updateVolume(volume: Int?) {
        if (volume == null) return
        this.volume = volume
    }

    fun updateParam11(param11: Int?) {
        if (param11 == null) return
        this.param11 = param11
    }

    fun updateParam12(param12: Int?) {
        if (param12 == null) return
        this.param12 = param12
    }

    fun updateParam14(param14: Int?) {
        if (param14 == null) return
        this.param14 = param14
    }

    /**
     * A null size falls back to 20. Both -1 callbacks are removed under this object's monitor, and
     * writer.maxRetries becomes the size minus 5: 20 gives 15, the value reset restores, and 64
     * gives 59.
     */
    fun applyPacketSize(maxPacketSize: Int?) {
        AgentLog.debug(TAG, "Max Packet Size: $maxPacketSize")
        // 设备未返回时使用默认包大小
        val packetSize = maxPacketSize ?: 20
        AgentLog.debug(TAG, "Actually use packet size $packetSize")
        synchronized(this) {
            requestCallbacks.remove((-1).toByte())
            responseCallbacks.remove((-1).toByte())
        }
        connection.writer.maxRetries = packetSize - 5
    }

    fun updateDeviceName(deviceName: String?) {
        if (deviceName == null) return
        this.deviceName = deviceName
    }

    fun putKeyTypes(keyTypes: Map<KeyType, KeyFunction>?) {
        if (keyTypes == null) return
        keyFunctions.putAll(keyTypes)
    }

    /**
     * A refused request still completes, because the callback gets a FailureResult with
     * ResRequestNotAllowed (2). Allowed requests are queued with the callback wrapped in
     * ResultCallbackWrapper, which is also built when the callback is null.
     */
    fun sendRequest(request: ParamCommand, responseCallback: ((RequestResult<*>) -> Unit)?) {
        if (!isAllowed(request)) {
            AgentLog.info(TAG, "Request(${request.commandId.toInt()}) not allowed")
            responseCallback?.invoke(FailureResult<Any?>(ResRequestNotAllowed))
            return
        }
        enqueueRequest(request, ResultCallbackWrapper(responseCallback))
    }

    /**
     * Unlike sendRequest, a refused response is only logged, and the caller gets no sign that it
     * was dropped.
     */
    fun sendResponse(response: Command) {
        if (!isAllowed(response)) {
            AgentLog.info(TAG, "Response(${response.commandId.toInt()}) not allowed")
            return
        }
        sendPacket(response)
    }

    /**
     * Sends a player status packet through the same state gate; when refused it is only logged.
     */
    fun handleNotification(notification: PlayerStatusPacket) {
        if (!isAllowed(notification)) {
            AgentLog.info(TAG, "Notification(${notification.commandId.toInt()}) not allowed")
            return
        }
        sendPacket(notification)
    }

    // 按当前连接状态决定哪些数据包可以收发
    private fun isAllowed(command: Command): Boolean {
        // Examples: in ST_CONNECTED an OpcodePacket with payload [-1, 0] passes, while [-1, 1] or
        // [-1, 0, 0] fails, as does every other type. ST_AUTHENTICATING admits only the four auth
        // message classes, ST_READY admits all and ST_NOT_CONNECTED none.
        return when (state) {
            ST_NOT_CONNECTED -> false
            ST_CONNECTED -> {
                if (command is OpcodePacket) {
                    if (command.payload.size == 2 && command.payload[0] == (-1).toByte() && command.payload[1] == 0.toByte()) {
                        return true
                    }
                }
                false
            }
            ST_AUTHENTICATING -> {
                command is AuthChallengePacket ||
                command is AppAuthMessage ||
                command is DevAuthResponseCommand ||
                command is AuthResultResponse
            }
            ST_READY -> true
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * State moves to ST_CONNECTED before sending, since ST_NOT_CONNECTED refuses everything. The
     * -1 notification handler added here is removed again by applyPacketSize.
     */
    fun requestDeviceInfo() {
        state = ST_CONNECTED
        registerNotificationHandler((-1).toByte(), RawPayloadCommand::class.java) { value: Int? ->
            applyPacketSize(value)
        }
        sendRequest(OpcodePacket.OPCODE_MINUS_1, MaxPacketSizeHandler(this))
    }

    /**
     * These are the four ids that failWith and reset clear: -80 and -79 get parsers for replies,
     * and -78 and -77 get handlers for requests that the device starts.
     */
    fun registerAuthHandlers() {
        registerResponseParser((-80).toByte(), RawDataRequest::class.java)
        registerResponseParser((-79).toByte(), AppAuthRequest::class.java)
        registerRequestHandler((-78).toByte(), DevAuthChallengePacket::class.java) { value: DevAuthChallenge? ->
            handleAuthChallenge(value)
        }
        registerRequestHandler((-77).toByte(), AuthResultCall::class.java) { value: DevAuthResult? ->
            handleAuthResult(value)
        }
    }

    /**
     * Maps each notification id to its parser and update method; id 2 fills three version fields,
     * id 10 fills the song fields and id 20 fills the pair.
     */
    private fun registerDeviceInfoHandlers() {
        registerNotificationHandler(1.toByte(), GetDevicePowerResponse::class.java) { devicePower: DevicePower? ->
            updateDevicePower(devicePower)
        }
        registerNotificationHandler(3.toByte(), StringPayloadResponse::class.java) { name: String? -> updateDeviceName(name) }
        registerNotificationHandler(4.toByte(), KeyMappingResponse::class.java) { keyTypes: Map<KeyType, KeyFunction>? ->
            putKeyTypes(keyTypes)
        }
        registerNotificationHandler(7.toByte(), WorkModeParser::class.java) { workMode: WorkMode? ->
            updateWorkMode(workMode)
        }
        registerNotificationHandler(8.toByte(), AncModeParser::class.java) { ancMode: AncMode? ->
            updateAncMode(ancMode)
        }
        registerNotificationHandler(15.toByte(), GenericPayloadResponse::class.java) { volume: Int? ->
            updateVolume(volume)
        }
        registerNotificationHandler(18.toByte(), DisplayTimeoutParser::class.java) { displayTimeout: DisplayTimeout? ->
            updateDisplayTimeout(displayTimeout)
        }
        registerNotificationHandler(20.toByte(), EarbudPositionQuery::class.java) { inCaseStatus: InCaseStatus? ->
            setPair(inCaseStatus)
        }
        registerNotificationHandler(21.toByte(), BooleanResponseTask::class.java) { enabled: Boolean? ->
            updateEnabled(enabled)
        }
        registerNotificationHandler(22.toByte(), GetDeviceModeResponse::class.java) { deviceMode: DeviceMode? ->
            updateDeviceMode(deviceMode)
        }
        registerNotificationHandler(2.toByte(), TripleIntParser::class.java) { firmwareVersion: FirmwareVersion? ->
            setFirmwareVersion(firmwareVersion)
        }
        registerNotificationHandler(11.toByte(), RawPayloadResponse::class.java) { param11: Int? ->
            updateParam11(param11)
        }
        registerNotificationHandler(12.toByte(), RawPayloadCommand3::class.java) { param12: Int? ->
            updateParam12(param12)
        }
        registerNotificationHandler(14.toByte(), RawPayloadPacket::class.java) { param14: Int? ->
            updateParam14(param14)
        }
        registerNotificationHandler(16.toByte(), DisplayShapePayload::class.java) { displayShape: DisplayShape? ->
            updateDisplayShape(displayShape)
        }
        registerNotificationHandler(17.toByte(), ScreenSizeParser::class.java) { screenSize: Size? ->
            updateScreenSize(screenSize)
        }
        registerNotificationHandler(10.toByte(), TlvAuthenticationParser::class.java) { songInfo: AuthenticationInfo? ->
            setSongInfo(songInfo)
        }
    }

    /**
     * These ids only get response parsers and update no cached state. Most return a result code,
     * 35 returns whether any payload came back, 32 returns which key settings were applied and 80
     * returns the transfer grant.
     */
    private fun registerMessageTypes() {
        registerResponseParser(35.toByte(), HasPayloadCall::class.java)
        registerResponseParser(33.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(34.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(37.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(38.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(39.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(40.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(41.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(80.toByte(), TransferSettingsResponseParser::class.java)
        registerResponseParser(83.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(48.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(49.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(50.toByte(), BooleanResultCallable::class.java)
        registerResponseParser(32.toByte(), KeySettingsPacket::class.java)
        registerResponseParser((-82).toByte(), BooleanResultCallable::class.java)
        registerResponseParser((-81).toByte(), BooleanResultCallable::class.java)
    }

    /**
     * Calls super.reset first, then puts maxRetries back to 15 and state to ST_NOT_CONNECTED,
     * drops the auth entries as failWith does, nulls every cached value and empties keyFunctions.
     */
    override fun reset() {
        super.reset()
        connection.writer.maxRetries = 15
        state = ST_NOT_CONNECTED

        pendingResponses.remove((-80).toByte())
        pendingResponses.remove((-79).toByte())
        cancelPending((-78).toByte())
        cancelPending((-77).toByte())

        devicePower = null
        deviceName = null
        keyFunctions.clear()
        workMode = null
        ancMode = null
        volume = null
        displayTimeout = null
        pair = null
        enabled = null
        deviceMode = null
        earbudsVersion = null
        resourceVersion = null
        caseVersion = null
        param11 = null
        param12 = null
        param14 = null
        displayShape = null
        screenSize = null
        songId = null
        songTitle = null
    }

    companion object {
        private const val TAG = "CCCommManager"
        /**
         * Code carried in the FailureResult that sendRequest returns for a refused request.
         */
        const val ResRequestNotAllowed = 2

        /**
         * isAllowed handles exactly these four values.
         */
        const val ST_NOT_CONNECTED = 1
        const val ST_CONNECTED = 2
        const val ST_AUTHENTICATING = 3
        const val ST_READY = 4
    }

}
