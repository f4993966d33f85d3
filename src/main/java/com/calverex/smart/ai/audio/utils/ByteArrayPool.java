/*
 * Recycles byte arrays by exact length, using one shared instance from getInstance. obtainBuffer
 * hands out a zero-filled pooled array of the requested length or a new one, and returnBuf puts
 * arrays back in the queue for their length. currentSize counts the bytes sitting in queues: it
 * rises on each accepted return and falls on each reuse. clear empties every queue and resets the
 * count to zero.
 */
package com.calverex.smart.ai.audio.utils;

import com.calverex.smart.android.common.utils.L;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ByteArrayPool {
    public static final String TAG = "AIBUDS_AUDIO_ByteArrayPool";

    private static ByteArrayPool sInstance;

    /**
     * Keyed by exact array length, so obtainBuffer(4096) only reuses arrays that were returned
     * with length 4096.
     */
    private final ConcurrentHashMap<Integer, ConcurrentLinkedQueue<byte[]>> buckets = new ConcurrentHashMap<>();
    private final AtomicInteger currentSize = new AtomicInteger(0);
    /**
     * Returns are refused once pooled bytes would pass this cap: with 10,000,000 bytes pooled, a
     * 1,048,576-byte array is dropped because 11,048,576 > 10,485,760.
     */
    private static final int DEFAULT_MAX_SIZE = 10 * 1024 * 1024; // 10MB
    /**
     * Per-length cap; a queue already holding this many arrays refuses further returns of that
     * length.
     */
    private static final int SINGLE_QUEUE_SIZE = 100;

    private ByteArrayPool(){
    }

    public static ByteArrayPool getInstance(){
        if(sInstance == null){
            synchronized (ByteArrayPool.class){
                if(sInstance == null){
                    sInstance = new ByteArrayPool();
                }
            }
        }
        return sInstance;
    }

    public void clear() {
        buckets.clear();
        currentSize.set(0);
        L.i(TAG,"clear cache pool");
    }

    public int getCurrentSize(){
        return currentSize.get();
    }

    /**
     * Reused arrays are zero-filled, so callers see the same contents as a freshly allocated
     * array; the queue for this length is stored even when nothing was taken from it.
     */
    public byte[] obtainBuffer(int size){
        ConcurrentLinkedQueue<byte[]> queue = buckets.get(size);
        if(queue == null) {
            queue = new ConcurrentLinkedQueue<>();
        }
        byte[] result = null;
        if(queue.isEmpty()){
            result = new byte[size];
        }else{
            result = queue.poll();

            // poll can still yield null if another thread took the last array after the isEmpty
            // check, so a fresh array is made instead.
            if(result == null){
                result = new byte[size];
            }else{
                Arrays.fill(result,(byte) 0);
                currentSize.addAndGet(-result.length);
            }
        }

        buckets.put(size,queue);
        return result;
    }

    /**
     * Logs the calling thread's current stack, one frame per debug line.
     */
    public void  printStackTrace(){
        final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        for (StackTraceElement s : ste) {
            L.d(TAG,s.toString());
        }
    }

    public void returnBuf(byte[] buffer){
        if(buffer == null || buffer.length == 0){
            return;
        }

        int size = buffer.length;

        if(currentSize.get() + size > DEFAULT_MAX_SIZE){
            return;
        }

        ConcurrentLinkedQueue<byte[]> queue = buckets.get(size);
        if(queue == null){
            queue = new ConcurrentLinkedQueue<>();
        }

        // When the queue is full the buffer is simply not kept and currentSize is left unchanged.
        if(queue.size() < SINGLE_QUEUE_SIZE){
            queue.add(buffer);
            buckets.put(size,queue);
            currentSize.addAndGet(size);
        }
    }
}
