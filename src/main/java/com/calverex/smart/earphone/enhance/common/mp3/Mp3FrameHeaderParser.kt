package com.calverex.smart.earphone.enhance.common.mp3

import java.io.File
import java.io.RandomAccessFile

/**
 * MP3 首帧解析工具类。
 *
 * 解析 MP3 文件中第一帧的帧头（4 字节），提取以下信息：
 * - 声道数（单声道/双声道）
 * - 比特率（bps）
 * - 采样率（Hz）
 *
 */
object Mp3FrameHeaderParser {

    private const val FRAME_HEADER_SIZE = 4
    private const val FRAME_SYNC_MASK = 0x0FFE

    private val BITRATE_MPEG1_L3 = intArrayOf(
        0, 32, 40, 48, 56, 64, 80, 96,
        112, 128, 160, 192, 224, 256, 320, -1
    )

    private val BITRATE_MPEG2_L3 = intArrayOf(
        0, 8, 16, 24, 32, 40, 48, 56,
        64, 80, 96, 112, 128, 144, 160, -1
    )

    private val SAMPLE_RATE_MPEG1 = intArrayOf(44100, 48000, 32000, -1)

    private val SAMPLE_RATE_MPEG2 = intArrayOf(22050, 24000, 16000, -1)

    private val SAMPLE_RATE_MPEG25 = intArrayOf(11025, 12000, 8000, -1)

    // 标准格式参数
    private const val STANDARD_BITRATE_Kbps = 64
    private const val STANDARD_SAMPLE_RATE_Hz = 16000
    private const val STANDARD_CHANNELS = 2

    /**
     * MP3 帧信息数据类。
     *
     * @param channels 声道数（1 = 单声道, 2 = 双声道）
     * @param bitrateKbps 比特率（Kbps），可能为 null 表示无法解析
     * @param sampleRateHz 采样率（Hz）
     * @param channelMode 声道模式
     * @param mpegVersion MPEG 版本
     * @param bitDepth 位深
     */
    data class Mp3FrameInfo(
        val channels: Int,
        val bitrateKbps: Int?,
        val sampleRateHz: Int,
        val channelMode: ChannelMode,
        val mpegVersion: MpegVersion,
        val bitDepth: Int = 16
    ) {
        /** 比特率（bps），可能为 null 表示无法解析 */
        val bitrateBps: Int? = bitrateKbps?.times(1000)
    }

    /**
     * 判断 [info] 是否表示「标准格式」：双声道、64Kbps、16000Hz。
     *
     * @param info Mp3FrameInfo，为 null 时返回 false
     * @return 是否为支持的标准格式
     */
    @JvmStatic
    fun isStandardFormat(info: Mp3FrameInfo?): Boolean {
        if (info == null) return false
        // A null bitrate never equals 64, so frames whose bitrate index could not be resolved are
        // never treated as standard.
        return info.bitrateKbps != null
            && info.bitrateKbps == STANDARD_BITRATE_Kbps
            && info.sampleRateHz == STANDARD_SAMPLE_RATE_Hz
            && info.channels == STANDARD_CHANNELS
    }

    /**
     * 声道模式枚举
     */
    enum class ChannelMode(val value: Int) {
        /**
         * fromBits picks entries by declaration position, so the entry order must follow the
         * two-bit field values 0 to 3.
         */
        STEREO(0),           // 00: 立体声
        JOINT_STEREO(1),     // 01: 联合立体声
        DUAL_CHANNEL(2),     // 10: 双单声道
        MONO(3);             // 11: 单声道

        companion object {
            /**
             * The callers mask the bits to 0..3, so the STEREO fallback is reached only when some
             * other value is passed in.
             */
            fun fromBits(bits: Int): ChannelMode =
                entries.getOrNull(bits) ?: STEREO
        }
    }

    /**
     * 音频层枚举，仅 [L3] (MP3) 支持；其余层（如 L1/L2）均不支持。
     */
    enum class Layer(val value: Int) {
        RESERVED(0),  // 00
        L3(1),       // 01 MP3，唯一支持
        L2(2),       // 10
        L1(3);       // 11

        companion object {
            fun fromBits(bits: Int): Layer =
                entries.getOrNull(bits) ?: RESERVED
        }
    }

    /**
     * MPEG 版本枚举
     */
    enum class MpegVersion(val value: Int) {
        V2_5(0),     // 00: MPEG 2.5
        RESERVED(1), // 01
        V2(2),       // 10: MPEG 2
        V1(3);       // 11: MPEG 1

        companion object {
            fun fromBits(bits: Int): MpegVersion =
                entries.getOrNull(bits) ?: RESERVED
        }
    }

    /**
     * 从 [file] 中解析首帧帧头并返回 [Mp3FrameInfo]。
     *
     * 会先通过 [Mp3MergeHelper.getMp3RawRange] 获取纯 MP3 数据起始偏移（跳过 ID3v2 / ID3v1），
     * 然后从该偏移起最多 1024 字节范围内逐字节查找可解析的 4 字节帧头。
     * 若文件无效、未找到满足 11 位同步字且为 Layer 3 的帧头（仅支持 MP3；L1/L2 等均不支持），则返回 null。
     *
     * @param file 待解析的 MP3 文件
     * @return 首帧解析得到的 Mp3FrameInfo，失败时为 null
     */
    @JvmStatic
    fun parseFirstFrame(file: File): Mp3FrameInfo? {
        // With no computable range (file under 10 bytes, or the tags cover all of it), the scan
        // starts at byte 0 of the whole file.
        val range = Mp3MergeHelper.getMp3RawRange(file) ?: Pair(0L, file.length())
        val startOffset = range.first
        if (file.length() < startOffset + FRAME_HEADER_SIZE) return null

        RandomAccessFile(file, "r").use { raf ->
            raf.seek(startOffset)
            val header = ByteArray(FRAME_HEADER_SIZE)
            var read = 0
            var firstHeaderOffset = startOffset
            // The last candidate offset is at most 1024 bytes past the start and at least 4 bytes
            // before the end, so every read can fill the header. Example: start 0 in a 500-byte
            // file gives 496.
            val maxOffset = minOf(startOffset + 1024L, file.length() - FRAME_HEADER_SIZE)
            while (firstHeaderOffset <= maxOffset && read == 0) {
                raf.seek(firstHeaderOffset)
                read = raf.read(header)
                if (read >= FRAME_HEADER_SIZE) {
                    val frameInfo = parseFrameHeader(header)
                    if (frameInfo != null) return frameInfo
                    // Each byte offset is tried in turn, so a header that does not begin exactly
                    // at the start offset is still found.
                    firstHeaderOffset++ // Scan byte by byte
                    read = 0
                }
            }
        }
        return null
    }

    /**
     * 解析 4 字节 MP3 帧头。
     *
     * @param data 至少 4 字节的帧头数据
     * @return 解析得到的 Mp3FrameInfo，不是标准 MP3 或格式非法时为 null
     */
    @JvmStatic
    fun parseFrameHeader(data: ByteArray): Mp3FrameInfo? {
        if (data.size < FRAME_HEADER_SIZE) return null

        val b0 = data[0].toInt() and 0xFF
        val b1 = data[1].toInt() and 0xFF
        val b2 = data[2].toInt() and 0xFF
        val b3 = data[3].toInt() and 0xFF

        // 11 位同步字须全为 1
        val sync = (b0 shl 3) or (b1 shr 5)
        // Example: bytes FF FB give (0xFF shl 3) or (0xFB shr 5) = 0x7F8 or 0x7 = 0x7FF.
        if (sync != 0x7FF) return null

        // For FB, (0xFB shr 3) and 3 = 3 is MPEG 1, and the layer bits (0xFB shr 1) and 3 = 1 are
        // Layer 3.
        val versionBits = (b1 shr 3) and 0x03
        val version = MpegVersion.fromBits(versionBits)

        val layerBits = (b1 shr 1) and 0x03
        if (Layer.fromBits(layerBits) != Layer.L3) return null

        // Example: b2 = 0x90 gives bitrate index 9 (128 Kbps for MPEG 1) and sample-rate index 0
        // (44100 Hz).
        val bitrateKbps = parseBitrateKbps(version, (b2 shr 4) and 0x0F)
        val sampleRateHz = parseSampleRateHz(version, (b2 shr 2) and 0x03)

        // A reserved sample-rate index or a reserved MPEG version gives -1 and rejects the frame.
        // An unusable bitrate only leaves bitrateKbps null.
        if (sampleRateHz <= 0) return null

        val channelModeBits = (b3 shr 6) and 0x03
        val channelMode = ChannelMode.fromBits(channelModeBits)
        // Stereo, joint stereo and dual channel all count as two channels.
        val channels = if (channelMode == ChannelMode.MONO) 1 else 2

        return Mp3FrameInfo(
            channels = channels,
            bitrateKbps = bitrateKbps,
            sampleRateHz = sampleRateHz,
            channelMode = channelMode,
            mpegVersion = version,
            bitDepth = 16,
        )
    }

    /** MP3 比特率返回 Kbps 值，无法解析时返回 null。 */
    private fun parseBitrateKbps(version: MpegVersion, index: Int): Int? = when (version) {
        // Index 0 maps to 0 and is kept. Index 15 maps to -1 and becomes null.
        MpegVersion.V1 -> BITRATE_MPEG1_L3.getOrNull(index)?.takeIf { it >= 0 }
        else -> BITRATE_MPEG2_L3.getOrNull(index)?.takeIf { it >= 0 } // V2/V2.5
    }

    private fun parseSampleRateHz(version: MpegVersion, index: Int): Int = when (version) {
        MpegVersion.V1 -> SAMPLE_RATE_MPEG1.getOrNull(index) ?: -1
        MpegVersion.V2 -> SAMPLE_RATE_MPEG2.getOrNull(index) ?: -1
        MpegVersion.V2_5 -> SAMPLE_RATE_MPEG25.getOrNull(index) ?: -1
        else -> -1
    }
}
