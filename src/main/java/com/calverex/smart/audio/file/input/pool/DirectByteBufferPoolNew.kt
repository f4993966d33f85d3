/*
 * Pools byte arrays by exact length so that buffers of the same size are reused. Each size has its
 * own unlimited Channel, used as a free list, and an AtomicInteger counting the arrays created for
 * it. copyFromByteBuffer takes an array, fills it from a ByteBuffer and marks it in use, and each
 * array's release callback sends it back to its channel. Once maxPoolSizePerLayer arrays exist for
 * a size, callers wait until one is returned.
 */
package com.calverex.smart.audio.file.input.pool

import com.calverex.smart.earphone.enhance.bean.PooledByteArray
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking

class DirectByteBufferPoolNew(
    private val maxPoolSizePerLayer: Int = 50
) {

    private val poolCacheMap = ConcurrentHashMap<Int, Channel<PooledByteArray>>()
    private val poolCountMap = ConcurrentHashMap<Int, AtomicInteger>()

    /**
     * Takes a free array first, then creates one while under the cap, and otherwise waits; with
     * the cap at 50 and fifty 4096-byte arrays in use, the next 4096-byte request blocks.
     */
    private fun getAvailableObject(
        size: Int,
        queue: Channel<PooledByteArray>,
        count: AtomicInteger,
    ):PooledByteArray {
        // 复用对象
        queue.tryReceive().getOrNull()?.let {return it }

        var current = count.get()
        while (true) {
            if (current < maxPoolSizePerLayer) {
                // The compare-and-set keeps concurrent callers from going past the cap, and a
                // caller that loses retries with a fresh count.
                if (count.compareAndSet(current, current + 1)) {
                    // 没达到最大值，创建一个新对象
                    val buffer =  PooledByteArray(ByteArray(size)) {
                        queue.trySend(it)
                    }
                    return buffer
                } else {
                    // 重新获取值
                    current = count.get()
                }
            } else {
                // 达到最大值，暂停线程
                return runBlocking {
                    queue.receive()
                }
            }
        }
    }

    /**
     * Closed channels reject later trySend calls, so arrays released after close are not kept.
     */
    fun close() {
        poolCacheMap.values.forEach {
            it.close()
        }
        poolCacheMap.clear()
        poolCountMap.clear()
    }

    /**
     * 从外部 byteBuffer 拷贝数据到池化 ByteArray。
     * 自动读取 byteBuffer.remaining() 字节（即从当前 position 到 limit）。
     * 如果复制失败或 byteBuffer 无剩余字节，返回 null。
     */
    fun copyFromByteBuffer(
        byteBuffer: ByteBuffer,
    ): PooledByteArray? {
        // 计算需要复制的字节数（从 position 到 limit 的剩余量）
        val remaining = byteBuffer.remaining()
        if (remaining <= 0) {
            return null
        }
        // 获取或创建池
        val size = remaining
        // Keys are exact lengths, so 1000-byte and 1024-byte copies use separate pools.
        val pool = poolCacheMap.getOrPut(size) {
            Channel(Channel.UNLIMITED)
        }
        val count = poolCountMap.getOrPut(size) {
            AtomicInteger(0)
        }

        val result = getAvailableObject(size, pool, count)
        try {
            // 直接拷贝（相对读取，会自动更新 ByteBuffer 的 position）
            byteBuffer.get(result.data, 0, size)
            result.setUsing()
            return result
        } catch (e: Exception) {
            // 理论上不会发生（除非 ByteBuffer 已被关闭或状态异常）
            result.release()
        }
        return null
    }
}
