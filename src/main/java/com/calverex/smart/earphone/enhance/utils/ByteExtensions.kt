/*
 * Collects top-level helpers for 16-bit PCM audio: byte and short conversion, stereo split and
 * mono downmix, building, patching and reading 44-byte WAV headers, file I/O in an app-private
 * "earphone" folder, Opus encoder and decoder handle creation, and small byte and hex utilities.
 * Several helpers take their output arrays from ByteArrayPool and hand them to the caller, who is
 * left to give them back with returnBuf, as generateDpValue and processWavFile do. A WAV file can
 * be written in one step with writeWavFile, or incrementally: write a header with a provisional
 * length, append PCM with writeDataToFile, then patch the size fields with updateWavHeader once
 * the length is known. Every multi-byte audio value and header field here is little-endian, as
 * RIFF requires.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.opus.utils.OpusUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.random.Random

const val TAG = "AIBUDS_COMMON_ByteExtension"

private var mFileName = ""

private var fileWriteData = mutableListOf<Byte>()

/**
 ** Calculates and formats the dp value for a custom command

 ** Structure:
 **  Bytes1:Mode(00=TWS, 01=1v1)
 **  Bytes2-3:Random generated
 **
 ** @param mode 0=TWS mode, 1=1v1 mode
 ** @return Formatted 3-Byte hex string (e.g., "01ae56" for 1v1 mode)
 */
fun generateDpValue(mode: Int): String {
    require(mode in 0..1) { "Mode must be 0 (TWS) or 1 (1v1)" }

    val dpValue = ByteArrayPool.getInstance().obtainBuffer(3) // Total 3 Byte
    var index = 0

    // Set mode flag (first byte) (0 = TWS, 1 = 1v1)
    dpValue[index++] = mode.toByte()

    // Generate 2 random bytes
    val randomBytes = Random.nextBytes(2)
    dpValue[index++] = randomBytes[0]
    dpValue[index] = randomBytes[1]

    // Convert to hexadecimal string with lowercase letters
    val result = dpValue.joinToString("") { "%02x".format(it) }

    // Return buf to pool
    ByteArrayPool.getInstance().returnBuf(dpValue)

    return result
}

/**
 * Splits interleaved 16-bit stereo, where each 4-byte frame is left low, left high, right low,
 * right high; frame i goes to offset i/2 in both outputs, e.g. the frame at byte 4 fills bytes 2
 * and 3 of each. The input length must be a multiple of 4 for the i + 3 read to stay in range.
 * Both arrays come from ByteArrayPool and are not returned here.
 */
fun splitStereoPcmData(stereoData: ByteArray): Pair<ByteArray, ByteArray> {
    val lptBuf = ByteArrayPool.getInstance().obtainBuffer(stereoData.size / 2)
    val rptBuf = ByteArrayPool.getInstance().obtainBuffer(stereoData.size / 2)

    for (i in stereoData.indices step 4) { // 每次步进4
        lptBuf[i / 2] = stereoData[i]                   // 左声道低字节
        lptBuf[i / 2 + 1] = stereoData[i + 1]           // 左声道高字节
        rptBuf[i / 2] = stereoData[i + 2]               // 右声道低字节
        rptBuf[i / 2 + 1] = stereoData[i + 3]           // 右声道高字节
    }

    return Pair(lptBuf, rptBuf)
}



/*
* byte 转 short
* */
/** This array's 16-bit samples (byteArrayToShortArray). */
@JvmName("byteArrayToShortArrayOf")
fun ByteArray.byteArrayToShortArray(): ShortArray = byteArrayToShortArray(this)

/**
 * Reads little-endian pairs, e.g. bytes 0x34, 0x12 give 0x1234; a trailing odd byte is dropped by
 * size / 2. Masking with 0xFF keeps a byte such as 0xFF from sign-extending to -1 and overwriting
 * the high bits.
 */
fun byteArrayToShortArray(byteArray: ByteArray): ShortArray {
    val shortArray = ShortArray(byteArray.size / 2)
    for (i in shortArray.indices) {
        // 将两个 byte 合并成一个 short
        shortArray[i] = ((byteArray[i * 2].toInt() and 0xFF) or
                ((byteArray[i * 2 + 1].toInt() and 0xFF) shl 8)).toShort()
    }
    return shortArray
}

// 将 ShortArray 转换为 ByteArray
fun shortToByte(decodeArray: ShortArray): ByteArray { // 将pcm数据转换为字节数组
    // Inverse of byteArrayToShortArray, two bytes per sample. The order must be set before
    // asShortBuffer, because the view takes the buffer's byte order when it is created.
    val byteBuffer = ByteBuffer.allocate(decodeArray.size * 2) // 分配足够的字节空间
    byteBuffer.order(ByteOrder.LITTLE_ENDIAN) // 设置字节序
    byteBuffer.asShortBuffer().put(decodeArray) // 将短整型数组放入字节缓冲区
    return byteBuffer.array() // 返回字节数组
}

/**
 * 返回原字节数组，内容不变
 */
fun ByteArray.clear(): ByteArray {
    return this
}

/**
 * Returns the decoder handle from OpusUtils; a negative value is logged and returned as is, and
 * any exception leaves the initial -1, so callers must check for a negative result.
 */
fun onOpusStart(sampleRate: Int, channel: Int, bitRate: Int): Long {
    var r = -1L
    try {
        r = OpusUtils.instant.createDecoderRate(sampleRate, channel, bitRate)
        if (r < 0) {
            L.e(TAG, "onOpusStart decoderHandler is 0")
            return r
        }
    } catch (e: Exception) {
        L.e(TAG, "onOpusStart error e:" + e.message)
        e.printStackTrace()
    }
    return r
}

/**
 * Same pattern as onOpusStart for an encoder, except that zero is also logged as a failure; the
 * handle is returned either way.
 */
fun onPcmStart(sampleRate: Int, channel: Int, bitRate: Int, application: Int): Long {
    var r = -1L
    try {
        r = OpusUtils.instant.createEncoderRate(
            sampleRate,
            channel,
            bitRate,
            4,
            application
        )
        if (r <= 0) {
            L.e(TAG, "onPcmStart encoderHandler is 0")
            return r
        }
    } catch (e: Exception) {
        L.e(TAG, "onPcmStart error e:" + e.message)
        e.printStackTrace()
    }
    return r
}

/**
 * Builds the canonical 44-byte PCM header. The RIFF size is audio length + 36 because it excludes
 * the 8 bytes of "RIFF" and the size field itself (44 - 8). Example: 16000 Hz, mono, 16-bit gives
 * byte rate 32000 and block align 2. Lengths above Int range are truncated by toInt.
 */
fun createWavHeader(totalAudioLen: Long, sampleRate: Int, channels: Int, bitsPerSample: Int): ByteArray {
    val header = ByteArray(44)
    val totalDataLen = totalAudioLen + 36
    val byteRate = sampleRate * channels * bitsPerSample / 8
    header[0] = 'R'.code.toByte()
    header[1] = 'I'.code.toByte()
    header[2] = 'F'.code.toByte()
    header[3] = 'F'.code.toByte()
    writeInt(header, 4, totalDataLen.toInt())
    header[8] = 'W'.code.toByte()
    header[9] = 'A'.code.toByte()
    header[10] = 'V'.code.toByte()
    header[11] = 'E'.code.toByte()
    header[12] = 'f'.code.toByte()
    header[13] = 'm'.code.toByte()
    header[14] = 't'.code.toByte()
    header[15] = ' '.code.toByte()
    writeInt(header, 16, 16)
    writeShort(header, 20, 1.toShort())
    writeShort(header, 22, channels.toShort())
    writeInt(header, 24, sampleRate)
    writeInt(header, 28, byteRate)
    writeShort(header, 32, (channels * bitsPerSample / 8).toShort())
    writeShort(header, 34, bitsPerSample.toShort())
    header[36] = 'd'.code.toByte()
    header[37] = 'a'.code.toByte()
    header[38] = 't'.code.toByte()
    header[39] = 'a'.code.toByte()
    writeInt(header, 40, totalAudioLen.toInt())
    return header
}

/**
 * Writes the least significant byte first, e.g. 16 becomes 10 00 00 00.
 */
private fun writeInt(data: ByteArray, offset: Int, value: Int) {
    data[offset] = (value and 0xFF).toByte()
    data[offset + 1] = ((value shr 8) and 0xFF).toByte()
    data[offset + 2] = ((value shr 16) and 0xFF).toByte()
    data[offset + 3] = ((value shr 24) and 0xFF).toByte()
}

private fun writeShort(data: ByteArray, offset: Int, value: Short) {
    data[offset] = (value.toInt() and 0xFF).toByte()
    data[offset + 1] = ((value.toInt() shr 8) and 0xFF).toByte()
}

/** This WAV file's amplitudes (processWavFile). */
@JvmName("processWavFileOf")
fun File.processWavFile(): List<String> = processWavFile(this)

/**
 * Slices the PCM into 640-byte frames, the last possibly shorter, and passes only every tenth
 * frame to pcmToAmplitude, so 6400 bytes give ten frames and at most one entry. Each slice and the
 * whole PCM buffer are handed to ByteArrayPool afterwards. IOExceptions from readWavFile propagate
 * to the caller.
 */
fun processWavFile(wavFile: File): List<String> {
    val amplitudeJsons = mutableListOf<String>()
    val pcmData = readWavFile(wavFile)
    if (pcmData == null || pcmData.isEmpty()) {
        L.e(TAG, "No PCM data found in the WAV file.")
        return amplitudeJsons
    }
    var demoDataCutAccumulator = 0
    val frameSize = 640 // 640 bytes per frame
    var offset = 0
    while (offset < pcmData.size) {
        val end = (offset + frameSize).coerceAtMost(pcmData.size)
        val pcmSection = pcmData.copyOfRange(offset, end)
        demoDataCutAccumulator++
        if (demoDataCutAccumulator % 10 == 0) {
            // Convert every tenth PCM section to amplitude data
            val amplitudeJson = pcmToAmplitude(pcmSection, 1)
            if (amplitudeJson != null) {
                amplitudeJsons.add(amplitudeJson)
            }
        }
        ByteArrayPool.getInstance().returnBuf(pcmSection)
        offset += frameSize
    }
    ByteArrayPool.getInstance().returnBuf(pcmData)
    return amplitudeJsons
}



// Only write WAV headers
@Throws(IOException::class)
fun writeWavHeader(fos: FileOutputStream?, sampleRate: Int, channels: Int, pcmDataLength: Int) {
    // Header fixed at 16-bit. The variable bitrate holds sampleRate * channels * 2 and goes into
    // the byte-rate field, while byteRate holds channels * 2 and goes into block align; for 16000
    // Hz stereo that is 64000 and 4. A null stream writes nothing.
    val bitrate = sampleRate * channels * 2 // 16-bit PCM
    val byteRate = channels * 2
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
    header.put("RIFF".toByteArray())  // Chunk ID
    header.putInt(36 + pcmDataLength)  // Chunk size
    header.put("WAVE".toByteArray())  // Format
    header.put("fmt ".toByteArray())  // Subchunk 1 ID
    header.putInt(16)  // Subchunk 1 size (16 for PCM)
    header.putShort(1.toShort())  // Audio format (1 = PCM)
    header.putShort(channels.toShort())  // Number of channels
    header.putInt(sampleRate)  // Sample rate
    header.putInt(bitrate)  // Byte rate
    header.putShort(byteRate.toShort())  // Block align
    header.putShort(16.toShort())  // Bits per sample (16 for 16-bit PCM)
    header.put("data".toByteArray())  // Subchunk 2 ID ("data")
    header.putInt(pcmDataLength)  // Subchunk 2 size

    fos?.write(header.array())
}

// Write only the WAV header into a new file
@Throws(IOException::class)
fun writeWavHeader(file: File, sampleRate: Int, channels: Int, pcmDataLength: Int) {
    // Creates or truncates the file and writes only the header. A provisional pcmDataLength such
    // as 0 can later be corrected by updateWavHeader, which rewrites the same two size fields at
    // offsets 4 and 40.
    val bitrate = sampleRate * channels * 2 // 16-bit PCM
    val byteRate = channels * 2
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
    header.put("RIFF".toByteArray())  // Chunk ID
    header.putInt(pcmDataLength + 36)  // Chunk size
    header.put("WAVE".toByteArray())  // Format
    header.put("fmt ".toByteArray())  // Subchunk 1 ID
    header.putInt(16)  // Subchunk 1 size (16 for PCM)
    header.putShort(1.toShort())  // Audio format (1 = PCM)
    header.putShort(channels.toShort())  // Number of channels
    header.putInt(sampleRate)  // Sample rate
    header.putInt(bitrate)  // Byte rate
    header.putShort(byteRate.toShort())  // Block align
    header.putShort(16.toShort())  // Bits per sample (16 for 16-bit PCM)
    header.put("data".toByteArray())  // Subchunk 2 ID ("data")
    header.putInt(pcmDataLength)  // Subchunk 2 size

    FileOutputStream(file).use { fos -> fos.write(header.array()) }
}

/**
 * Patches only the two size fields; e.g. 32000 bytes of PCM writes 32036 at offset 4 and 32000 at
 * offset 40. Exceptions propagate to the caller.
 */
@Throws(IOException::class)
fun updateWavHeader(wavFile: File, pcmDataLength: Int) {
    val randomAccessFile = RandomAccessFile(wavFile, "rw")
    // RandomAccessFile writes big-endian, so the bytes are reversed to little-endian
    randomAccessFile.seek(4)
    randomAccessFile.writeInt(Integer.reverseBytes(pcmDataLength + 36))
    randomAccessFile.seek(40)
    randomAccessFile.writeInt(Integer.reverseBytes(pcmDataLength))
    randomAccessFile.close()
}

/**
 * Rewrites the sizes plus sample rate, byte rate, block align and bits per sample, each converted
 * by intToLittleEndian or shortToLittleEndian. The channel count at offset 22 is not rewritten, so
 * channels only feeds the derived fields. IOExceptions are printed, not thrown.
 */
fun updateWavHeader(wavFile: File, totalAudioLen: Long, sampleRate: Int, channels: Int, bitsPerSample: Int) {
    try {
        val randomAccessFile = RandomAccessFile(wavFile, "rw")
        // 计算各个字段
        val byteRate = sampleRate * channels * bitsPerSample / 8
        // 设置写入位置为偏移4字节
        randomAccessFile.seek(4)
        randomAccessFile.write(intToLittleEndian((totalAudioLen + 36).toInt()))
        // 更新SampleRate (偏移24字节)
        randomAccessFile.seek(24)
        randomAccessFile.write(intToLittleEndian(sampleRate))
        // 更新ByteRate (偏移28字节)
        randomAccessFile.seek(28)
        randomAccessFile.write(intToLittleEndian(byteRate))
        // 更新BlockAlign (偏移32字节)
        randomAccessFile.seek(32)
        randomAccessFile.write(shortToLittleEndian((channels * bitsPerSample / 8).toShort()))
        // 更新BitsPerSample (偏移34字节)
        randomAccessFile.seek(34)
        randomAccessFile.write(shortToLittleEndian(bitsPerSample.toShort()))
        // 更新Subchunk2Size (偏移40字节)
        randomAccessFile.seek(40)
        randomAccessFile.write(intToLittleEndian(totalAudioLen.toInt()))
        // 关闭文件
        randomAccessFile.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/**
 * A null directory is only logged; File with a null parent then treats name as a path on its own.
 * Opening the stream truncates any existing file, and null is returned if it cannot be opened.
 */
fun startWriteFile(earPhoneDir: File?, name: String): FileOutputStream? {
    if (earPhoneDir == null) {
        L.i(TAG, "Error: earPhoneDir is null")
    }
    // 创建目标文件
    val file = File(earPhoneDir, name)
    // 使用 FileOutputStream 创建文件，覆盖已有内容
    var fos: FileOutputStream? = null
    try {
        fos = FileOutputStream(file)
        L.i(TAG, "File created: " + file.absolutePath)
    } catch (e: IOException) {
        L.e(TAG, "Error creating file: " + e.message, e)
    }
    return fos
}

/**
 * A null stream is logged and ignored; close errors are printed and swallowed, so the caller is
 * not told of a failed close.
 */
fun stopWriteFile(mVadFos: FileOutputStream?) {
    if (mVadFos == null) {
        L.e(TAG, "stopWriteFile fos==null")
        return
    }
    try {
        // 关闭文件输出流
        mVadFos.close()
        println("File closed")
    } catch (e: IOException) {
        println("Error closing file: " + e.message)
        e.printStackTrace()
    }
}

/**
 * The header is sized from pcmData.size before the data is written, so no later patch is needed;
 * use closes the stream even on failure.
 */
@Throws(IOException::class)
fun writeWavFile(wavFile: File, pcmData: ByteArray, sampleRate: Int, channels: Int) {
    FileOutputStream(wavFile).use { fos ->
        // Write the WAV header first, and then the PCM data
        writeWavHeader(fos, sampleRate, channels, pcmData.size)
        fos.write(pcmData)
    }
}

/**
 * Opens in append mode and closes on every call, so it suits adding data after a header written by
 * writeWavHeader(file, ...).
 */
fun writeDataToFile(file: File, data: ByteArray) {
    try {
        FileOutputStream(file, true).use { fos -> fos.write(data) }
    } catch (e: IOException) {
        L.e(TAG, "Error writing OPUS data to file: " + e.message)
        e.printStackTrace()
    }
}

/**
 * Writes to a stream kept open by the caller, for example one from startWriteFile; a null stream
 * returns early with a warning and IOExceptions are logged rather than thrown.
 */
fun writeDataToFile(mFos: FileOutputStream?, data: ByteArray) {
    try {
        if (mFos == null) {
            L.w(TAG, "writePcmFile mWavFos is null")
            return
        }
        mFos.write(data)
        mFos.flush()
    } catch (e: IOException) {
        L.e(TAG, "Error writing to file: " + e.message, e)
    }
}
/**
 * Assumes the 44-byte layout with the data size at offset 40; e.g. bytes 00 7D 00 00 give 0x7D00 =
 * 32000. A single read must return all dataSize bytes, otherwise IOException is thrown; the
 * returned array comes from ByteArrayPool.
 */
fun readWavFile(wavFile: File): ByteArray? {
    FileInputStream(wavFile).use { fis ->
        // Read the WAV header (44 bytes)
        val wavHeader = ByteArray(44)
        if (fis.read(wavHeader) != wavHeader.size) {
            throw IOException("Failed to read WAV file header.")
        }

        // Extract the size of the "data" chunk (usually located at offset 40-43)
        val dataSize = (wavHeader[40].toInt() and 0xFF) +
                ((wavHeader[41].toInt() and 0xFF) shl 8) +
                ((wavHeader[42].toInt() and 0xFF) shl 16) +
                ((wavHeader[43].toInt() and 0xFF) shl 24)

        // Read the PCM data based on the dataSize
        val pcmData = ByteArrayPool.getInstance().obtainBuffer(dataSize)
        if (fis.read(pcmData) != dataSize) {
            throw IOException("Failed to read PCM data from WAV file.")
        }

        return pcmData
    }
}

@Throws(IOException::class)
fun readDataFromFile(dataFile: File): ByteArray {
    // Loads the whole file into memory in one array.
    return FileInputStream(dataFile).use { fis -> fis.readBytes() }
}


/**
 * Example: 32036 (0x7D24) becomes 24 7D 00 00, the byte order RIFF uses.
 */
private fun intToLittleEndian(value: Int): ByteArray {
    return byteArrayOf(
        (value and 0xFF).toByte(),
        ((value shr 8) and 0xFF).toByte(),
        ((value shr 16) and 0xFF).toByte(),
        ((value shr 24) and 0xFF).toByte()
    )
}


/**
 * Example: block align 4 becomes 04 00.
 */
private fun shortToLittleEndian(value: Short): ByteArray {
    return byteArrayOf(
        (value.toInt() and 0xFF).toByte(),
        ((value.toInt() shr 8) and 0xFF).toByte()
    )
}

/**
 * Copies length bytes starting at off into a pooled buffer; System.arraycopy throws
 * IndexOutOfBoundsException if off + length exceeds the source.
 */
fun subByte(byte_1: ByteArray, off: Int, length: Int): ByteArray {
    val buf = ByteArrayPool.getInstance().obtainBuffer(length)
    System.arraycopy(byte_1, off, buf, 0, length)
    return buf
}

/*
* byte 合成
* */
fun byteMerger(byte_1: ByteArray, byte_2: ByteArray): ByteArray {
    // The result holds byte_1 followed by byte_2, in a buffer taken from ByteArrayPool.
    val byte_3 = ByteArrayPool.getInstance().obtainBuffer(byte_1.size + byte_2.size)
    System.arraycopy(byte_1, 0, byte_3, 0, byte_1.size)
    System.arraycopy(byte_2, 0, byte_3, byte_1.size, byte_2.size)
    return byte_3
}

/**
 * The loop index i walks the output two bytes at a time and index = i * 2 is the matching input
 * frame, e.g. i = 2 reads input bytes 4 to 7. The high byte is left unmasked so its sign carries
 * into the sample. Averaging in Int cannot overflow: 32767 + 32767 gives 65534, halved to 32767;
 * division truncates toward zero, so -3 and 0 give -1.
 */
fun mergePcmChannelsToMono(input: ByteArray): ByteArray {
    val result = ByteArrayPool.getInstance().obtainBuffer(input.size / 2) // 单声道PCM16数组

    for (i in 0 until input.size / 2 step 2) {
        val index = i * 2
        // 取左声道PCM16值（小端序）
        val left = (input[index + 1].toInt() shl 8) or (input[index].toInt() and 0xFF)
        // 取右声道PCM16值（小端序）
        val right = (input[index + 3].toInt() shl 8) or (input[index + 2].toInt() and 0xFF)

        // 合并为单声道
        val mono = ((left + right) / 2).toShort()

        // 存回byte array（小端序）
        result[i] = (mono.toInt() and 0xFF).toByte()
        result[i + 1] = (mono.toInt() shr 8 and 0xFF).toByte()
    }

    return result
}

/**
 * Returns null when the folder cannot be created; the file itself is neither created nor checked.
 */
fun getFileByEarphoneDir(fileName: String): File? {
    val earPhoneDir = mkEarphoneDir()
    return if (earPhoneDir == null) {
        null
    } else File(earPhoneDir, fileName)
}

/** This file name's file in the earphone folder (getFileByEarphoneDir). */
@JvmName("getFileByEarphoneDirOf")
fun String.getFileByEarphoneDir(): File? = getFileByEarphoneDir(this)

/**
 * The folder lives under the application's private filesDir and is created with any missing
 * parents on first use; null means mkdirs failed.
 */
fun mkEarphoneDir(): File? {
    // 目标文件夹路径
    val earPhoneDir = File(MicroContext.getApplication().filesDir, "earphone")
    // 检查文件夹是否存在，如果不存在则创建
    if (!earPhoneDir.exists()) {
        if (!earPhoneDir.mkdirs()) {
            L.e(TAG, "mkEarphoneDir failed")
            return null
        }
    }

    return earPhoneDir
}

/**
 * Spaces are stripped, then each pair of hex digits forms one byte, e.g. "0A ff" gives 0x0A and
 * 0xFF (-1 as a Byte). A trailing odd character is ignored, and Character.digit yields -1 for a
 * non-hex character, which enters the sum unchecked.
 */
fun hexStringToByteArray(hexString: String): ByteArray {
    val cleanString = hexString.replace(" ", "")
    val byteArray = ByteArray(cleanString.length / 2)

    for (i in byteArray.indices) {
        val index = i * 2
        byteArray[i] = ((Character.digit(cleanString[index], 16) shl 4)
                + Character.digit(cleanString[index + 1], 16)).toByte()
    }

    return byteArray
}
