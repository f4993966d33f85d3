/*
 * Decodes Opus packets into PCM on a background queue, appends the PCM to a file and forwards each
 * decoded chunk to a listener. Callers hand packets to enqueueData, which returns at once. The
 * QueueManager worker thread then calls queueData in arrival order. queueData decodes into a
 * scratch buffer, trims it to the decoded length and passes it to writePcm. The constructor
 * recreates the PCM file empty, so each manager starts a fresh file.
 */
package vip.inode.demo.opusaudiodemo.decode

import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import vip.inode.demo.opusaudiodemo.utils.OpusUtils
import vip.inode.demo.opusaudiodemo.utils.Uilts

class OpusDecodeManager : QueueManager.IQueueDataResolveListener {

    private var opusUtils: OpusUtils? = null

    private var fileStream: FileOutputStream? = null
    private var bufferedStream: BufferedOutputStream? = null
    private var queueManager: QueueManager? = null
    private var decoderHandle: Long? = null
    private var decodeListener: IOpusDecodeListener? = null

    /**
     * With an empty path or a path without a parent, no stream is opened, and writePcm later does
     * nothing, including not calling the listener.
     */
    constructor(pcmFilePath: String) {
        if (pcmFilePath.isNotEmpty()) {
            val file = File(pcmFilePath)
            val parent = file.parent?.let { File(it) }
            parent?.apply {
                if (!exists()) {
                    mkdirs()
                }
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()
                // Append mode starts at an empty file here, because any old file was deleted
                // above.
                fileStream = FileOutputStream(file, true)
                bufferedStream = BufferedOutputStream(fileStream)
            }

        }
        opusUtils = OpusUtils.getInstance()
        // If getInstance returns null, the handle stays null, and queueData then passes 0 as the
        // handle.
        decoderHandle = opusUtils?.createDecoder(16 * 1000, 1)
        if (null == queueManager) {
            queueManager = QueueManager()
            queueManager?.setListener(this)
        }

    }

    fun enqueueData(byteArray: ByteArray) {
        queueManager?.enqueue(byteArray)
    }

    @Throws(IOException::class, InterruptedException::class)
    override fun queueData(byteArray: ByteArray) {
        // Scratch buffer of 640 shorts; the return value of decode is used as the number of filled
        // samples.
        val pcm = ShortArray(320 * 2)
        val decodeSize = opusUtils?.decode(decoderHandle ?: 0, byteArray, pcm) ?: 0
        Log.e("opus_sdk", "decode size = $decodeSize")
        // A result of 0 or less, which includes a null OpusUtils, writes nothing. For example, a
        // result of 320 copies the first 320 samples into a new array.
        if (decodeSize > 0) {
            val decodedPcm = ShortArray(decodeSize)
            System.arraycopy(pcm, 0, decodedPcm, 0, decodedPcm.size)
            writePcm(decodedPcm)
        } else {
            Log.e("opus_sdk", "decode error")
        }
    }

    @Throws(IOException::class, InterruptedException::class)
    fun writePcm(formatShortArray: ShortArray) {
        bufferedStream?.apply {
            val pcmBytes =Uilts.shortArrayToByteArray(formatShortArray)
            write(pcmBytes)
            // Nothing closes the stream, so each frame is flushed to the file as it is written.
            flush()
            // The listener gets the same bytes that were just written, on the queue's worker
            // thread.
            decodeListener?.transformPcmData(pcmBytes)
        }
    }

    /**
     * Frames decoded before this is set are written to the file but not forwarded.
     */
    fun setDecodeListener(listener: IOpusDecodeListener) {
        decodeListener = listener
    }


    interface IOpusDecodeListener {
        @Throws(InterruptedException::class)
        fun transformPcmData(byteArray: ByteArray)
    }

}
