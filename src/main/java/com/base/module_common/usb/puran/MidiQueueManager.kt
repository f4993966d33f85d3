/*
 * Reassembles hex-encoded packages from a raw byte stream on one background thread. Callers push
 * bytes into a blocking queue with enqueueBytes. The worker started at construction takes them one
 * at a time and passes each to handleByte. handleByte decodes every three bytes into one byte and
 * appends it as two hex characters. Once the length field is known and the buffer holds the whole
 * package, the string goes to onPackageReceived on the worker thread.
 */
package com.base.module_common.usb.puran

import com.orhanobut.logger.Logger
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

class MidiQueueManager {
    private val tag = MidiQueueManager::class.java.simpleName
    private var byteQueue: BlockingQueue<Byte> = LinkedBlockingQueue()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var running = true

    private var recentBytes = arrayListOf<Byte>()
    private var hexBuffer = StringBuilder()

    /**
     * Stays -1 until the length field is read, so hexBuffer.length never equals expectedLength * 2
     * before then.
     */
    private var expectedLength = -1

    init {
        executor.execute(createQueueTask())
    }

    fun enqueueBytes(data: ByteArray) {
        for (b in data) {
            byteQueue.add(b)
        }
    }

    fun handleByte(data: Byte) {
        recentBytes.add(data)
        // The first byte of each triple is ignored; only the second and third feed the decoded
        // byte.
        if (recentBytes.size >= 3){
            val low = recentBytes[1]
            val high = recentBytes[2]
            val hex = toHex(combineBytes(low, high))
            Logger.d("midi usb data per byte hex = $hex")
            hexBuffer.append(hex)

            // Eight characters means four decoded bytes; for a fourth byte of 04, expectedLength
            // becomes 10, so the package completes at 20 characters.
            if (hexBuffer.length == 8){
                // The fourth decoded byte carries the payload length
                expectedLength = hex.toInt(16) + 6
                Logger.d("midi usb total package size = $expectedLength")
            }

            Logger.d("midi usb dataStringBuilder size = ${hexBuffer.length}")
            if (hexBuffer.length == expectedLength * 2){
                Logger.d("midi usb get whole package")
                onPackageReceived(hexBuffer.toString())
                hexBuffer.clear()
            }

            recentBytes.clear()
        }
    }

    fun createQueueTask() = Runnable {
        while (running) {
            try {
                // take blocks until a byte is available, so the loop waits instead of spinning
                // while the queue is empty.
                byteQueue.take()?.apply {
                    handleByte(this)
                }
                Thread.sleep(1)
            }
            catch (e: Exception){
                Logger.d("$tag queue exception is ${e.message}")
            }
        }
    }

    /**
     * Only bit 0 of high survives the shift into bit 7 after masking, e.g. low 0x12 and high 0x01
     * give 0x80 xor 0x12 = 0x92.
     */
    fun combineBytes(low: Byte, high: Byte): Byte {
        // 将 Byte 转换为无符号的 Int
        val highInt = high.toInt() and 0xFF
        val lowInt = low.toInt() and 0xFF

        // 高位字节左移7位
        val shiftedHigh = highInt shl 7

        // 按位异或
        val result = shiftedHigh xor lowInt

        // 保留低8位
        val finalResult = result and 0xFF

        // 将结果转换回 Byte 类型
        return finalResult.toByte()
    }

    /**
     * Negative bytes still format as two digits, e.g. (-1).toByte() gives FF.
     */
    fun toHex(byte: Byte): String {
        return String.format("%02X", byte)
    }

    // No-op until a listener is assigned
    var onPackageReceived: (String) -> Unit = {}
}
