/*
 * Holds one classic Bluetooth RFCOMM serial connection to a single device address and moves bytes
 * both ways over it. connect() checks the adapter and current state, then runs doConnect on a
 * single-thread connect executor; after a successful connect that same thread stays in readLoop
 * and passes each received chunk to a second single-thread executor for notifyListener. Writes run
 * on the caller's thread through sendRequest under lock. When reading ends or close() is called,
 * closeResources fails queued requests and closes the streams and socket, then both executors are
 * shut down, so the next connect() must recreate them through ensureExecutors.
 */
package com.calverex.sdk.ble.core.spp

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import com.calverex.sdk.ble.core.BleProtocolInit
import com.calverex.sdk.bluetooth.SppConnectCallback
import com.calverex.sdk.bluetooth.SppNotifyListener
import com.calverex.sdk.bluetooth.SppRequest
import com.calverex.smart.android.common.utils.L
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayDeque
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

/**
 * notifyListener gets every received chunk on the dispatch thread, and the disconnect notice on
 * the main thread.
 */
internal class BtConnect(val notifyListener: SppNotifyListener) {

    companion object {
        const val TAG = "SppBtConnect"
        /**
         * A single read returns at most this many bytes, so one device message can arrive split
         * across several onDataReceived calls.
         */
        const val BUFFER_SIZE = 4096

        /**
         * Service UUID that the first connect attempt looks up through SDP.
         */
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    /**
     * onReadFinished reads the previous value to decide whether to report onDisconnected.
     */
    @Volatile
    var connected = false

    /**
     * Stops a second connect from starting while one is running; cleared on success, on final
     * failure and in notifyFailure.
     */
    @Volatile
    var connecting = false

    /**
     * Loop condition of readLoop; clearing it does not wake a read that is already blocked, only
     * closing the stream does.
     */
    @Volatile
    var reading = false

    var address: String? = null

    var socket: BluetoothSocket? = null

    var inputStream: InputStream? = null

    var outputStream: OutputStream? = null

    /**
     * Non-null only while doSend is writing; sendRequest queues new requests while it is set.
     */
    var currentRequest: SppRequest? = null

    val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * Only logs an ACL disconnect that matches the current address; connection state is left
     * unchanged.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    if (device != null && device.address == address) {
                        L.e(TAG, "ACL_DISCONNECTED received for $address")
                    }
                }
            }
        }
    }
    private var listener: SppConnectCallback? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guarded by lock; it fills only when a request is sent re-entrantly from inside another
     * request's callback on the same thread.
     */
    private val requestQueue = ArrayDeque<SppRequest>()
    /**
     * Runs doConnect and then readLoop for the whole life of a connection, so this thread stays
     * busy until reading ends.
     */
    @Volatile
    private var connectExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "spp-connect-read").apply { priority = 6 }
    }
    /**
     * Its single thread keeps received chunks in arrival order.
     */
    @Volatile
    private var dispatchExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "spp-dispatch").apply { priority = 6 }
    }
    private val lock = Any()

    /**
     * Needed because every connection end and every failed connect shuts both executors down.
     */
    private fun ensureExecutors() {
        if (connectExecutor.isShutdown) {
            connectExecutor = Executors.newSingleThreadExecutor { r ->
                Thread(r, "spp-connect-read").apply { priority = 6 }
            }
        }
        if (dispatchExecutor.isShutdown) {
            dispatchExecutor = Executors.newSingleThreadExecutor { r ->
                Thread(r, "spp-dispatch").apply { priority = 6 }
            }
        }
    }

    /**
     * Called at the end of doSend, so the queue drains one request at a time, each by a nested
     * call.
     */
    private fun sendNextRequest() {
        if (requestQueue.isNotEmpty()) {
            doSend(requestQueue.removeFirst())
        }
    }

    /**
     * Runs on the connect thread; on success it returns only after readLoop ends.
     */
    private fun doConnect() {
        val adapter = bluetoothAdapter ?: return
        val addr = address ?: return
        val device = adapter.getRemoteDevice(addr)

        L.i(TAG, "doConnect: address=$addr")

        // First attempt: socket from the SPP service record found via SDP
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            L.i(TAG, "doConnect: connecting via SDP...")

            // Discovery is cancelled before connect because an ongoing inquiry competes with the
            // connection for the radio.
            if (adapter.isDiscovering) {
                L.w(TAG, "doConnect: cancelDiscovery.")
                adapter.cancelDiscovery()
            }

            // Blocks until the link is up or throws; any Throwable closes the partial socket and
            // moves on to the fallback.
            socket!!.connect()
            L.i(TAG, "doConnect: SDP connect success")
            onSocketConnected()
            readLoop()
            return
        } catch (e: Throwable) {
            L.e(TAG, "doConnect: SDP failed: ${e.message}")
            closeSocket()
        }

        // Fallback: hidden createRfcommSocket on channel 1 via reflection
        try {
            L.i(TAG, "doConnect: fallback createRfcommSocket(channel=1)...")
            // Uses the hidden createRfcommSocket method to connect on fixed channel 1 without an
            // SDP lookup.
            val m = device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
            socket = m.invoke(device, 1) as BluetoothSocket

            if (adapter.isDiscovering) {
                adapter.cancelDiscovery()
            }

            socket!!.connect()
            L.i(TAG, "doConnect: fallback connect success")
            onSocketConnected()
            readLoop()
            return
        } catch (e: Throwable) {
            // Final failure: the listener is cleared after one onFailure, and the executors shut
            // down, which also ends this task's thread.
            L.e(TAG, "doConnect: fallback failed: ${e.message}")
            closeSocket()
            unregisterAclReceiver()
            connecting = false
            mainHandler.post {
                listener?.onFailure("connect failed: ${e.message}")
                listener = null
            }
            shutdownExecutors()
        }
    }

    fun sendRequest(request: SppRequest) {
        // The lock is held across the whole write, so sends from different threads do not
        // interleave on the stream.
        synchronized(lock) {
            if (currentRequest == null) {
                doSend(request)
            } else {
                requestQueue.addLast(request)
            }
        }
    }

    /**
     * The not-connected path returns before sendNextRequest, so queued requests wait until
     * closeResources fails them.
     */
    private fun doSend(request: SppRequest) {
        try {
            currentRequest = request
            val os = outputStream
            if (os != null && socket?.isConnected == true) {
                os.write(request.toBytes())
                request.onSent()
            } else {
                request.onFailure("socket not connected")
                return
            }
        } catch (e: IOException) {
            L.e(TAG, "doSend error: ${e.message}")
            request.onFailure("send error: ${e.message}")
        } finally {
            currentRequest = null
        }
        sendNextRequest()
    }

    fun connect(address: String, listener: SppConnectCallback) {
        L.i(TAG, "connect: address=$address")
        // A blank address returns without calling the listener.
        if (address.isBlank()) {
            L.e(TAG, "connect: address is empty")
            return
        }
        this.listener = listener

        if (bluetoothAdapter == null) {
            notifyFailure("bluetoothAdapter is null")
            return
        }

        if (!bluetoothAdapter.isEnabled) {
            notifyFailure("bluetooth not enabled")
            return
        }

        // Switching to a new address first tears down the old connection, including the executors.
        if (!this.address.isNullOrEmpty() && this.address != address) {
            disconnect()
        }

        // The listener was already replaced above, so an in-flight attempt reports its result to
        // this newer listener.
        if (connecting) {
            L.i(TAG, "connect: already connecting, skip")
            return
        }

        // A socket that is still connected is reported as success without reconnecting.
        if (isSocketConnected()) {
            notifyAlreadyConnected()
            return
        }

        this.address = address
        connecting = true
        connected = false

        registerAclReceiver()

        ensureExecutors()
        connectExecutor.execute {
            doConnect()
        }
    }

    private fun isSocketConnected(): Boolean {
        return socket?.isConnected == true
    }

    private fun notifyAlreadyConnected() {
        mainHandler.post {
            connecting = false
            connected = true
            listener?.onSuccess()
            listener = null
        }
    }

    /**
     * Runs on the connect thread; the flags are set before the success callback is posted.
     */
    private fun onSocketConnected() {
        connecting = false
        connected = true
        outputStream = socket?.outputStream

        mainHandler.post {
            listener?.onSuccess()
            listener = null
        }
    }

    /**
     * Ends on end of stream, on a rejected dispatch, on any read exception, or when reading is
     * cleared; each case goes to onReadFinished.
     */
    private fun readLoop() {
        try {
            val s = socket
            L.i(TAG, "doNotify: isConnected=${s?.isConnected}")
            reading = true
            inputStream = socket!!.inputStream
            val buffer = ByteArray(BUFFER_SIZE)
            while (reading) {
                val bytes = inputStream!!.read(buffer)
                // A read of 0 bytes is skipped; -1 means the remote closed the stream.
                if (bytes > 0) {
                    // Copied because the buffer is overwritten by the next read.
                    val data = buffer.copyOf(bytes)
                    try {
                        dispatchExecutor.execute {
                            notifyListener.onDataReceived(data)
                        }
                    } catch (e: RejectedExecutionException) {
                        L.w(TAG, "doNotify: dispatch executor rejected frame")
                        break
                    }
                } else if (bytes < 0) {
                    L.e(TAG, "doNotify: stream ended (read=$bytes), disconnecting")
                    break
                }
            }
        } catch (e: Throwable) {
            L.e(TAG, "doNotify: ${e.message}")
        }
        onReadFinished()
    }

    private fun onReadFinished() {
        // close() clears connected first, so a read ended by close() reports no onDisconnected,
        // while a remote drop does.
        val wasConnected = connected
        connected = false
        connecting = false
        reading = false

        closeResources()

        if (wasConnected) {
            try {
                // Going through the dispatch executor puts the notice after chunks already queued;
                // shutdown() below still runs queued tasks.
                dispatchExecutor.execute {
                    mainHandler.post { notifyListener.onDisconnected() }
                }
            } catch (e: RejectedExecutionException) {
                // If the dispatch executor is already shut down, the notice is posted directly.
                mainHandler.post { notifyListener.onDisconnected() }
            }
        }

        shutdownExecutors()

    }

    private fun closeSocket() {
        try {
            socket?.close()
            socket = null
        } catch (_: Throwable) {
        }
    }

    private fun notifyFailure(msg: String) {
        mainHandler.post {
            connecting = false
            connected = false
            listener?.onFailure(msg)
            listener = null
        }
    }

    fun disconnect() {
        L.i(TAG, "disconnect")
        close()
    }

    fun close() {
        L.i(TAG, "close")
        // Flags are cleared before closing so the read loop ending afterwards is treated as a
        // local close.
        reading = false
        connected = false
        connecting = false

        closeResources()
        shutdownExecutors()

    }

    /**
     * Safe to call more than once: each close error is swallowed and each field is nulled.
     */
    private fun closeResources() {
        unregisterAclReceiver()

        synchronized(lock) {
            // Pending requests are failed with "socket close" instead of being dropped without a
            // callback.
            while (requestQueue.isNotEmpty()) {
                val req = requestQueue.removeFirst()
                req.onFailure("socket close")
            }
        }

        try {
            inputStream?.close()
        } catch (_: Throwable) {
        }
        inputStream = null

        try {
            outputStream?.close()
        } catch (_: Throwable) {
        }
        outputStream = null

        try {
            socket?.close()
        } catch (_: Throwable) {
        }
        socket = null
    }

    /**
     * shutdown() lets queued tasks finish and interrupts nothing; a blocked read is released by
     * closing the socket.
     */
    private fun shutdownExecutors() {
        connectExecutor.shutdown()
        dispatchExecutor.shutdown()
    }

    private fun registerAclReceiver() {
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
        // Registers through the context held by BleProtocolInit; the receiver ignores
        // ACL_CONNECTED and DISCONNECT_REQUESTED.
        BleProtocolInit.getInstance().context.registerReceiver(receiver, filter)
    }

    /**
     * Exceptions are swallowed because this runs on every close, including when no receiver is
     * registered.
     */
    private fun unregisterAclReceiver() {
        try {
            BleProtocolInit.getInstance().context.unregisterReceiver(receiver)
        } catch (_: Throwable) {
        }
    }
}
