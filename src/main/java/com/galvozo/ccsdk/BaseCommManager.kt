package com.galvozo.ccsdk

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.galvozo.cccomm.result.FailureResult
import com.galvozo.cccomm.result.RequestResult
import com.galvozo.cccomm.result.SuccessResult
import com.galvozo.cccomm.result.TimeoutResult
import java.util.LinkedList
import java.util.concurrent.Callable

/**
 * The packet layer under CCCommManager. Outgoing commands are cut into frames of
 * `seq, command, type, (total - 1) << 4 | index, length, payload` (the layout FrameReceiver
 * reads back) and handed to [connection]'s sink. Requests wait one at a time for the response of
 * the same command; notifications and device requests go to the handlers registered for their
 * command, each parsed by its parser class (a PayloadCallable built from the payload).
 */
internal abstract class BaseCommManager {

    /** Where frames go out; the writer limit is the payload bytes one frame may carry. */
    val connection = CommLink()

    private val eventHandler = Handler(Looper.getMainLooper()) { message -> onFrameMessage(message); true }

    /** Turns the bytes of the data-in characteristic back into commands, on [eventHandler]. */
    val responseReceiver = FrameReceiver(eventHandler)

    /** Response parser per request command. */
    val pendingResponses = HashMap<Byte, Class<*>>()

    /** Notification parser per notification command. */
    val requestCallbacks = HashMap<Byte, Class<*>>()

    /** Notification handler per notification command. */
    val responseCallbacks = HashMap<Byte, (Any?) -> Unit>()

    /** Parser and handler per command the device sends as a request. */
    private val requestHandlers = HashMap<Byte, Pair<Class<*>, (Any?) -> Unit>>()

    private val queue = LinkedList<Pair<ParamCommand, ResultCallbackWrapper>>()
    private var inFlight: Pair<ParamCommand, ResultCallbackWrapper>? = null
    private var sequence = 0
    private val timeoutTask = Runnable { onResponseTimeout() }

    /** Hooks for handlers every link registers; CCCommManager calls them when it is created. */
    protected open fun registerCoreHandlers() {}

    protected open fun registerStatusHandlers() {}

    fun <T> registerNotificationHandler(command: Byte, parser: Class<*>, handler: (T?) -> Unit) {
        synchronized(this) {
            requestCallbacks[command] = parser
            @Suppress("UNCHECKED_CAST")
            responseCallbacks[command] = handler as (Any?) -> Unit
        }
    }

    fun registerResponseParser(command: Byte, parser: Class<*>) {
        synchronized(this) { pendingResponses[command] = parser }
    }

    fun <T> registerRequestHandler(command: Byte, parser: Class<*>, handler: (T?) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        synchronized(this) { requestHandlers[command] = Pair(parser, handler as (Any?) -> Unit) }
    }

    /** Drops the device request handler of [command]. */
    fun cancelPending(command: Byte) {
        synchronized(this) { requestHandlers.remove(command) }
    }

    /**
     * Queues [request]. A request without a callback is only sent; one with a callback waits for
     * its response (or [RESPONSE_TIMEOUT_MS]) before the next queued request goes out.
     */
    fun enqueueRequest(request: ParamCommand, callback: ResultCallbackWrapper) {
        if (callback.callback == null) {
            sendPacket(request)
            return
        }
        synchronized(this) { queue.add(Pair(request, callback)) }
        eventHandler.post { sendNext() }
    }

    private fun sendNext() {
        val next = synchronized(this) {
            if (inFlight != null) return
            queue.poll()?.also { inFlight = it }
        } ?: return
        sendPacket(next.first)
        eventHandler.postDelayed(timeoutTask, RESPONSE_TIMEOUT_MS)
    }

    private fun onResponseTimeout() {
        val done = synchronized(this) { inFlight.also { inFlight = null } } ?: return
        AgentLog.w(TAG, "Request(${done.first.flags}) timed out")
        done.second(TimeoutResult)
        sendNext()
    }

    /** Encodes [command] into frames and hands them to the connection's sink. */
    fun sendPacket(command: Command) {
        val payload = command.encode() ?: ByteArray(0)
        val maxPayload = connection.writer.maxRetries.coerceAtLeast(1)
        val total = ((payload.size + maxPayload - 1) / maxPayload).coerceAtLeast(1)
        if (total > 16) {
            AgentLog.w(TAG, "Command(${command.flags}) too long: ${payload.size} bytes")
            return
        }
        // Data messages go without write response, everything else waits for the write to land.
        val confirm = command !is BaseCommand || command.isStandard
        for (index in 0 until total) {
            val start = index * maxPayload
            val end = minOf(start + maxPayload, payload.size)
            val frame = ByteArray(5 + end - start)
            synchronized(this) {
                frame[0] = (sequence and 0x0F).toByte()
                sequence = (sequence + 1) and 0x0F
            }
            frame[1] = command.flags
            frame[2] = command.commandId
            frame[3] = (((total - 1) shl 4) or index).toByte()
            frame[4] = (end - start).toByte()
            System.arraycopy(payload, start, frame, 5, end - start)
            connection.sink?.invoke(DataFlagPair(frame, confirm))
        }
        command.onSent()
    }

    private fun onFrameMessage(message: Message) {
        when (message.what) {
            0 -> (message.obj as RawPayloadCommand2).let { request ->
                val (parser, handler) = synchronized(this) { requestHandlers[request.flags] } ?: run {
                    AgentLog.debug(TAG, "No handler for request ${request.flags}")
                    return
                }
                handler(parse(parser, request.payload))
            }

            1 -> onResponse(message.obj as Response2)
            2 -> (message.obj as Notification2).let { notification ->
                val (parser, handler) = synchronized(this) {
                    requestCallbacks[notification.command] to responseCallbacks[notification.command]
                }
                if (parser == null || handler == null) {
                    AgentLog.debug(TAG, "No handler for notification ${notification.command}")
                    return
                }
                handler(parse(parser, notification.commandData))
            }

            3 -> AgentLog.w(TAG, "Frame error ${message.arg1}")
        }
    }

    private fun onResponse(response: Response2) {
        val current = synchronized(this) {
            val waiting = inFlight
            if (waiting == null || waiting.first.flags != response.command) null
            else waiting.also { inFlight = null }
        }
        if (current == null) {
            AgentLog.debug(TAG, "Unexpected response ${response.command}")
            return
        }
        eventHandler.removeCallbacks(timeoutTask)
        val parser = synchronized(this) { pendingResponses[response.command] }
        val value = if (parser == null) response.commandData else parse(parser, response.commandData)
        current.second(if (value != null) SuccessResult(value) else FailureResult<Any?>(ResParseFailed))
        sendNext()
    }

    private fun parse(parser: Class<*>, payload: ByteArray?): Any? = try {
        (parser.getConstructor(ByteArray::class.java).newInstance(payload ?: ByteArray(0)) as Callable<*>).call()
    } catch (e: Exception) {
        AgentLog.w(TAG, "Parse with ${parser.simpleName} failed: $e")
        null
    }

    /** Forgets queued and waiting requests and starts the frame sequence again. */
    open fun reset() {
        val dropped = synchronized(this) {
            val all = listOfNotNull(inFlight) + queue
            inFlight = null
            queue.clear()
            sequence = 0
            all
        }
        eventHandler.removeCallbacks(timeoutTask)
        responseReceiver.sequence = 0
        dropped.forEach { it.second(FailureResult<Any?>(ResConnectionReset)) }
    }

    /** The outgoing side of the link. */
    class CommLink {
        val writer = RetrySettings()
        var sink: ((DataFlagPair) -> Unit)? = null
    }

    companion object {
        private const val TAG = "BaseCommManager"
        const val RESPONSE_TIMEOUT_MS = 10_000L

        /** FailureResult codes of this layer: the response did not parse; the link was reset. */
        const val ResParseFailed = 1
        const val ResConnectionReset = 3
    }
}

/**
 * Holds the caller's callback of one request; a request without one expects no response.
 */
internal class ResultCallbackWrapper(val callback: ((RequestResult<*>) -> Unit)?) : (RequestResult<*>) -> Unit {
    override fun invoke(result: RequestResult<*>) {
        callback?.invoke(result)
    }
}
