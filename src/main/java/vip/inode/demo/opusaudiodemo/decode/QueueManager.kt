/*
 * Hands byte arrays from any caller to one listener on a single background thread, in the order
 * they were queued. Construction starts the consumer at once. The consumer blocks on take() until
 * data arrives and then calls dispatch. Enqueueing never waits for processing.
 */
package vip.inode.demo.opusaudiodemo.decode

import android.util.Log
import java.io.IOException
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import vip.inode.demo.opusaudiodemo.utils.Uilts

class QueueManager {
    private val tag = QueueManager::class.java.simpleName

    private var queue: BlockingQueue<ByteArray> = LinkedBlockingQueue()

    /**
     * A single thread means listener calls never overlap and they keep queue order.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private var listener: IQueueDataResolveListener? = null

    private var running = true

    init {
        executor.execute(createConsumerTask())
    }


    fun createConsumerTask(): Runnable {
        return Runnable {
            while (running) {
                try {
                    val byteArrayData = queue.take()
                    if (null != byteArrayData) {
                        Log.e("opus_sdk", "" + byteArrayData.size)
                        Log.e("opus_sdk", Uilts.byteArrayToString(byteArrayData))
                        dispatch(byteArrayData)
                    }
                } catch (e: Exception) {
                    // An exception from one item, including one thrown by the listener, is logged,
                    // and the loop moves on to the next item.
                    Log.e(tag, "queue runnable exception is ${e.message}")
                }
            }
        }
    }

    fun enqueue(byteArray: ByteArray) {
        // The LinkedBlockingQueue has no capacity limit, so put returns without waiting.
        queue.put(byteArray)
    }

    @Throws(IOException::class, InterruptedException::class)
    fun dispatch(byteArray: ByteArray) {
        // When no listener is set, the item is dropped.
        listener?.queueData(byteArray)
    }

    fun setListener(listener: IQueueDataResolveListener) {
        this.listener = listener
    }


    interface IQueueDataResolveListener {
        @Throws(IOException::class, InterruptedException::class)
        fun queueData(byteArray: ByteArray)
    }
}
