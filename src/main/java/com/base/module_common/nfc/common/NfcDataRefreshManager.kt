/*
 * Turns an NFC intent into a reading thread and keeps the frames that thread reports.
 * handleNfcIntent stops any running thread, pulls the Tag from the intent, wraps it in an NfcV or
 * NfcA thread and starts it. setDataCallBack then attaches a listener that passes data on with a
 * UID parsed from the hex. cacheFrames splits hex into frames and stores each new one in two
 * parallel lists: hex for de-duplication and Base64 for readers. All state is global and unlocked.
 */
package com.base.module_common.nfc.common

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.NfcA
import android.nfc.tech.NfcV
import android.os.Build
import android.os.Parcelable
import com.base.valvodex.utils.Base64Utils
import com.base.module_common.nfc.common.threads.NfcAThread
import com.base.module_common.nfc.common.threads.NfcThreadBase
import com.base.module_common.nfc.common.threads.NfcVThread
import com.orhanobut.logger.Logger
import java.util.Locale
import unnamed.hexToString

object NfcDataRefreshManager {

    // 缓存多帧数据
    private val base64Frames = mutableListOf<String?>()
    /**
     * Index-aligned with base64Frames: entry i of each list comes from the same frame, which holds
     * because cacheFrame adds to both together and clearCache empties both.
     */
    private val hexFrames = mutableListOf<String>()

    private var lastData: String = ""

    var currentTag: Tag? = null
    var currentThread: NfcThreadBase? = null
    private const val dataHeaderA = "55AA03"
    private const val dataHeaderB = "55AA13"
    /**
     * 缓存单帧数据
     */
    private fun cacheFrame(hexData: String?, base64Data: String?) {
        val normalizedHex = hexData?.takeIf { it.isNotEmpty() } ?: return
        // De-duplication is by exact, case-sensitive hex text using a linear scan; a repeated
        // frame keeps its first Base64 entry.
        if (hexFrames.contains(normalizedHex)) return
        hexFrames.add(normalizedHex)
        base64Frames.add(base64Data)
    }

    /**
     * 清空缓存
     */
    fun clearCache() {
        base64Frames.clear()
        hexFrames.clear()
    }

    /**
     * 创建 Thread
     */
    @Throws(IllegalAccessException::class)
    private  fun createThread(tag:  Tag): NfcThreadBase {
        Logger.d("nfc create nfc thread")
        // NfcV is tried first, so a tag exposing both technologies gets the NfcV thread.
        val nfcV = NfcV.get(tag)
        if (nfcV != null) {
            Logger.d("nfc create nfcv thread")
            return NfcVThread(nfcV)
        }
        val nfcA = NfcA.get(tag) ?: throw IllegalAccessException("Unsupported tag type")
        Logger.d("nfc create nfca thread")
        return NfcAThread(nfcA)
    }


    fun reset() {
        stopAndReset()
    }
    // 方便外部读取
    fun getBase64Frames(): List<String?> {
        // Returns the live backing list, so later cacheFrame or clearCache calls change what a
        // holder of this result sees.
        return base64Frames
    }

    fun getLastData(): String {
        return lastData
    }

    fun parseUid(hexString: String?): String {
        try {
            if (hexString.isNullOrEmpty() ) {
                return ""
            }

            // Header A wins when both appear; both searches are case-sensitive, so lower-case hex
            // matches neither and yields "".
            val dataHeader  = if (hexString.indexOf(dataHeaderA, 0, false) != -1) {
                dataHeaderA
            } else if (hexString.indexOf(dataHeaderB, 0, false) != -1) {
                dataHeaderB
            } else {
                null
            }

            if (dataHeader != null) {
                val dataIndex = hexString.indexOf(dataHeader, 0, false)
                // The UID start skips the header plus 2 hex chars for header A or 4 for header B,
                // then takes 12 hex chars. For example, "55AA03" at index 0 gives 8 to 20, and
                // "55AA13" gives 10 to 22. Input too short for the substring throws, the exception
                // is caught, and the result is "".
                val uidHeader = dataIndex + dataHeader.length + if (dataHeader == dataHeaderB) 4 else 2
                val uidTail = uidHeader + 12
                val uidHex = hexString.substring(uidHeader, uidTail)
                return uidHex.hexToString()
            }
        } catch (e: Exception) {
        }
        return ""
    }


    fun <T : Parcelable> getParcelableExtraCompat(
        intent: Intent,
        key: String,
        clazz: Class<T>
    ): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 (API 33) 及更高版本使用新的类型安全 API
            intent.getParcelableExtra(key, clazz)
        } else {
            @Suppress("DEPRECATION")
            val result = intent.getParcelableExtra<T>(key)
            result
        }
    }

    /**
     * 处理 NFC Intent
     */
    fun handleNfcIntent(intent: Intent) {
        Logger.d("nfc handle nfc intent")
        // 如果已有线程在运行，先停止
        stopThread()
        currentTag = getParcelableExtraCompat(intent, NfcAdapter.EXTRA_TAG, Tag::class.java)
        try {
            // If createThread throws for an unsupported tag, the exception is swallowed and
            // currentThread stays null from stopThread above, so a later setDataCallBack does
            // nothing.
            currentThread  = currentTag?.let { createThread(it) }
            currentThread?.start()
        } catch (e: Exception) {

        }


    }

    /**
     * 判断 NFC Intent
     */
    fun isNfcIntent(intent: Intent): Boolean {
        Logger.d("nfc intent action = "+intent.action)
        // 首先检查 action 类型
        if (!isNfcAction(intent.action ?: "")) {
            return false
        }

        val currentTag: Tag = getParcelableExtraCompat(intent, NfcAdapter.EXTRA_TAG, Tag::class.java)?:return false
        // 检查是否为想要的标签类型
        val isTargetTag = (NfcA.get(currentTag) != null || NfcV.get(currentTag) != null)

        return isTargetTag
    }

    private fun isNfcAction(action: String): Boolean {
        return when (action) {
            NfcAdapter.ACTION_TECH_DISCOVERED,
            NfcAdapter.ACTION_TAG_DISCOVERED,
            NfcAdapter.ACTION_NDEF_DISCOVERED -> true
            else -> false
        }
    }

    /**
     * 停止并重置 Manager
     */
    fun stopAndReset() {
        shutdown()
        this.currentTag = null
    }

    /**
     * 缓存多帧数据
     */
    fun cacheFrames(base64Data: String, hexData: String) {
        // When no 55AA frame is found, the whole input is cached once with the caller's Base64.
        // Otherwise each frame gets fresh Base64 from its own bytes, and the caller's Base64 is
        // ignored.
        val frames = splitFrames(hexData)
        if (frames.isEmpty()) {
            cacheFrame(hexData, base64Data)
            return
        }
        frames.forEach { frameHex ->
            val normalizedHex = frameHex
            val frameBase64 = try {
                Base64Utils.encodeToString(ByteStreamToolkit.hexStringToBytes(normalizedHex))!!
            } catch (e: Exception) {
                // A frame whose hex cannot be encoded is skipped, and the remaining frames are
                // still cached.
                Logger.d("nfc cache frame encode exception = ${e.message}")
                return@forEach
            }
            cacheFrame(normalizedHex, frameBase64)
        }
    }

    fun setLastData(data: String) {
        lastData = data
    }


    fun setDataCallBack(
        callBack: (base64Data: String, hexData: String, uid: String) -> Unit,
        connectCallBack: (isConnected: Boolean) -> Unit
    ) {
        // Attaches only to the thread that is current at call time, so call it after each
        // handleNfcIntent. Data with a null part is dropped.
        currentThread?.setListener(object : NfcThreadBase.NfcDataListener {
            override fun onDataReceived(base64Data: String?, hexData: String?) {

                if (hexData != null && base64Data != null) {
                    callBack.invoke(base64Data, hexData, parseUid(hexData))
                }
            }

            override fun onTagStateChanged(isConnected: Boolean) {
                connectCallBack.invoke(isConnected)
            }
        })
    }


    private fun splitFrames(hexData: String): List<String> {
        val frames = mutableListOf<String>()
        val normalized = hexData.uppercase(Locale.ROOT)
        var offset = 0
        // Scans two hex chars at a time to stay byte-aligned. The fourth byte gives the payload
        // length, and a frame is 12 hex chars plus two per payload byte. For example,
        // "55AA0302ABCD1234" has length 02 and a total of 16 chars, so it is one frame. A
        // truncated frame or an unparsable length ends the scan, and earlier frames are kept.
        while (offset + 8 <= normalized.length) {
            if (!normalized.startsWith("55AA", offset)) {
                offset += 2
                continue
            }
            val lengthHex = normalized.substring(offset + 6, offset + 8)
            val payloadLength = try {
                lengthHex.toInt(16)
            } catch (e: Exception) {
                break
            }
            val totalLength = 12 + payloadLength * 2
            if (offset + totalLength > normalized.length) {
                break
            }
            frames.add(normalized.substring(offset, offset + totalLength))

            offset += totalLength
        }
        return frames
    }

    /**
     * 释放所有资源
     */
    fun shutdown() {
        stopThread()
    }

    fun stopThread() {
        try {
            currentThread?.stopReading()
        } catch (e: Exception) {
            Logger.d("nfc stop ")
        }
        currentThread = null

    }




}
