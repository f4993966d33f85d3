/*
 * Uploads and manages custom screensaver images for the device and streams a chosen image to it
 * over the BLE command channel. selectCustomTheme downloads the image, RLE-encodes it with
 * ParTool, wraps it in an ImagePacketReader and sends a 20-byte header. After that, onDataReceived
 * passes device replies to resolveData: an "81" reply of "01" sends one more data packet, "05"
 * reports success and any other value reports failure through resultListener. setPacketSize must
 * run before selectCustomTheme, because the reader takes the payload size when it is built.
 * uploadAndBindDevice and deleteCustomTheme edit the custom theme list, send it as JSON through
 * setGestureSetting, and change the local list only after the server call succeeds.
 */
package com.ralbenia.intelligent.view.activity.energeek.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.GsonUtils
import com.base.module_common.extension.toHexPadded
import com.base.module_common.util.ByteUtils
import com.valvodex.model.control.BindDeviceResult
import com.valvodex.model.control.DeviceFileLogBean
import com.valvodex.model.control.ResultId
import com.valvodex.model.control.GeekScreenItem
import com.valvodex.model.control.ImageIdContext
import com.valvodex.model.control.SaveCustomBean
import com.galvozo.abpartool.ParTool
import com.bumptech.glide.Glide
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.utils.EnerGeekDataResolveManager
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Flowable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnerGeekScreensaverViewModel(stateHandle: SavedStateHandle) :
    BaseEnerGeekViewModel(stateHandle) {

    private val tag4 = "EnerGeekScreensaverViewModel"

    // 每个数据包的 payload 字节数
    private var packetPayloadSize = 498
    /**
     * Subtracted from the negotiated packet size in setPacketSize; a size of 512 gives 512 - 14 =
     * 498, the default payload.
     */
    private var headerSize = 14
    /**
     * Null until selectCustomTheme has encoded an image; while it is null, sendImageHeader and
     * sendDataPacket do nothing.
     */
    private var packetReader: ImagePacketReader? = null

    // 20 字节图片头包（大端序）
    fun buildImageHeader(imageId: String, packetCount: Int): ByteArray {
        val sequenceId = 1
        // Throws NumberFormatException when the id is not a decimal integer.
        val imageIdInt = imageId.toInt()
        val width = 280
        val height = 240
        val foregroundColor = -1
        val backgroundColor = -1
        val compressionAlgorithm = -1

        // The fields fill exactly 20 bytes (1+2+4+2+2+2+2+1+2+2), and each -1 is written as
        // 0xFFFF. packetCount is cut to 16 bits, so counts above 32767 wrap.
        val headBuffer = ByteBuffer.allocate(20).apply {
            order(ByteOrder.BIG_ENDIAN)
            put(0x01.toByte())
            putShort(sequenceId.toShort())
            putInt(imageIdInt)
            putShort(width.toShort())
            putShort(height.toShort())
            putShort(foregroundColor.toShort())
            putShort(backgroundColor.toShort())
            put(0xFF.toByte())
            putShort(compressionAlgorithm.toShort())
            putShort(packetCount.toShort())
        }
        return headBuffer.array()
    }

    /**
     * Holds the RLE output of the latest selectCustomTheme call, which packetReader slices into
     * packets.
     */
    private var imageBytes: ByteArray? = null
    /**
     * Replaced on every selectCustomTheme call and invoked from resolveData when an "81" reply
     * ends the transfer.
     */
    var resultListener: ((isSuccess: Boolean) -> Unit)? = null
    /**
     * Must run in a coroutine; the download runs on IO and the encoding on Default, while the rest
     * runs on the caller's dispatcher. A failed download or encoding reports false at once.
     */
    suspend fun selectCustomTheme(
        context: Context,
        itemId: String,
        url: String,
        resultListener: (isSuccess: Boolean) -> Unit
    ) {
        this.resultListener = resultListener
        // 使用协程挂起获取文件（不阻塞主线程）
        val file: File? = withContext(Dispatchers.IO) {
            try {
                Glide.with(context)
                    .downloadOnly()
                    .load(url)
                    .submit()
                    .get() // get() 在 IO 线程执行（注意不要在主线程调用）
            } catch (e: Exception) {
                Logger.d("$tag4 selectCustomTheme download failed: ${e.message}")
                null
            }
        }
        if (file == null) {
            this.resultListener?.invoke(false)
            return
        }
        val jpegBuffer = file.readBytes()
        Logger.d("$tag4 selectCustomTheme size = ${jpegBuffer.size}")
        imageBytes =
            withContext(Dispatchers.Default) {
                // ParTool produces the byte stream that is actually sent; the magenta colour is
                // passed to it as its second argument.
                ParTool.byteArrayToRle(jpegBuffer, Color.parseColor("#FF00FF"))
            }
        if (imageBytes == null) {
            this.resultListener?.invoke(false)
            return
        }
        Logger.d("$tag4 targetImageByte size = ${imageBytes!!.size}, ${imageBytes!!.size / 1024}")
        // Takes the current packetPayloadSize, so a later setPacketSize call has no effect on this
        // transfer.
        packetReader =
            ImagePacketReader(imageBytes!!, packetPayloadSize)
        // Only the header goes out here; data packets follow one at a time as the device
        // acknowledges with "81"/"01".
        sendImageHeader(itemId)
    }


    // 定义包读取辅助类
    private class ImagePacketReader(
        private val data: ByteArray,
        private val payloadSize: Int
    ) {
        /**
         * Advances by up to payloadSize on each nextPacket call; once it reaches data.size,
         * hasRemaining becomes false.
         */
        var readOffset = 0
        var nextId = 1
        /**
         * Ceiling division: 1000 bytes with a payload of 498 gives (1000 + 497) / 498 = 3 packets
         * (498, 498, 4). Empty data gives 0.
         */
        val totalPackets = (data.size + payloadSize - 1) / payloadSize

        /**
         * Each packet is 0x02, then a big-endian 2-byte sequence number starting at 1, then up to
         * payloadSize bytes of data. It returns null once all data is read.
         */
        fun nextPacket(): ByteArray? {
            Logger.d("EnerGeekScreensaverViewModel nextPacket start")
            if (!hasRemaining()) return null

            val remain = data.size - readOffset
            val chunkSize = minOf(payloadSize, remain)
            val payload = data.copyOfRange(readOffset, readOffset + chunkSize)
            readOffset += chunkSize

            val header = ByteArray(3).apply {
                //头类型    请求    1 字节    固定为 0x02
                this[0] = 0x02
                // 主序列号     2 字节
                val sequenceId = nextId.toShort()
                // For example, nextId 300 (0x012C) is written as bytes 0x01, 0x2C.
                this[1] = (sequenceId.toInt() shr 8 and 0xFF).toByte()  // 高 8 位
                this[2] = (sequenceId.toInt() and 0xFF).toByte()         // 低 8 位
            }
            val packet = ByteArray(header.size + payload.size).apply {
                System.arraycopy(header, 0, this, 0, header.size)
                System.arraycopy(payload, 0, this, header.size, payload.size)
            }
            // Incremented only after the header is built, so the first data packet carries
            // sequence 1.
            nextId++
            Logger.d("EnerGeekScreensaverViewModel nextPacket end")
            return packet
        }

        fun hasRemaining() = readOffset < data.size
    }

    /**
     * Writes the theme id under command code "14" so the device shows that image.
     */
    fun sendImageSelection(id: String) {
        val data = id.toInt().toHexPadded(4)
        val command = EnerGeekDataResolveManager.buildWriteCommand("14", data)
        sendCommand(command)
    }

    /**
     * Fails at once when sn, model or the theme list is missing, or when no theme has this id. The
     * local list changes only after the server accepts the new list.
     */
    fun deleteCustomTheme(id: String, onResult: (Boolean) -> Unit) {
        val sn = deviceDto?.sn
        val model = deviceDto?.model
        val currentScreens = getCustomThemes()
        if (currentScreens.isNullOrEmpty() || sn.isNullOrEmpty() || model.isNullOrEmpty()) {
            onResult(false)
            return
        }
        // If several items share the id, only the first one is removed.
        val item = currentScreens.firstOrNull { it.id == id }
        if (item == null) {
            onResult(false)
            return
        }
        val mutableList = currentScreens?.toMutableList()
        mutableList?.remove(item)
        val screensJson = GsonUtils.toJson(SaveCustomBean(mutableList!!))
        val controlImpl = ControlImpl()
        controlImpl.setGestureSetting(sn!!, screensJson, model!!)
            .subscribe(object : RxSubscriber<Any>() {
                override fun onError(ex: ResponseThrowable?) {
                    Logger.d("$tag4 deleteCustomTheme failed: ${ex?.message}")
                    onResult(false)
                }

                override fun onSuccess(t: Any?) {
                    setCustomThemes(mutableList)
                    onResult(true)
                }
            })
    }

    /**
     * Sends exactly one packet per call and is called once for each "01" acknowledgement; it does
     * nothing when no reader exists or all data has been sent.
     */
    fun sendDataPacket() {
        packetReader?.let {
            if (it.hasRemaining()) {
                Logger.d("EnerGeekScreensaverViewModel sendDataPacket start")
                // nextPacket returns non-null here because hasRemaining was true just before.
                val packet = it.nextPacket()!!
                val command =
                    EnerGeekDataResolveManager.buildWriteCommand("0E", packetListToHexString(packet))
                // Header and data packets both go under code "0E" via sendSecondaryCommand, while
                // setting writes use sendCommand.
                sendSecondaryCommand(command)
            }
        }

    }

    private fun packetListToHexString(packetList: ByteArray): String {
        return ByteUtils.bytesToHex(packetList)
    }

    /**
     * For example, a size of 247 leaves a payload of 233 bytes.
     */
    fun setPacketSize(size: Int) {
        packetPayloadSize = size - headerSize
    }

    fun sendImageHeader(itemId: String) {
        packetReader?.let {
            // Tells the device the total packet count before any data packet is sent.
            val packet = buildImageHeader(itemId, it.totalPackets)
            val command =
                EnerGeekDataResolveManager.buildWriteCommand("0E", packetListToHexString(packet))
            sendSecondaryCommand(command)
        }
    }

    override fun onBleDataReceived(data: String) {
    }

    private fun resolveData(item: GeekActionBean?) {
        if (item == null) {
            Logger.d("$tag4 resolveData item is null")
            return
        }
        Logger.d("$tag4 resolveData item = $item")
        when (item.code) {
            "14", "15" -> updateGeneralSettings(item)
            "7F" -> {
                val deviceConfig =
                    EnerGeekDataResolveManager.parseDeviceInfo(item.value)
                Logger.d("$tag4 CODE_7F deviceConfig data = $deviceConfig")
                // A reply that cannot be parsed is ignored and leaves the current config
                // unchanged.
                deviceConfig ?: return
                setDeviceConfig(deviceConfig)
            }

            "81" -> {
                // "01" asks for the next packet. "05" means the whole image arrived, and any other
                // value ends the transfer as a failure.
                if (item.value == "01") {
                    sendDataPacket()
                } else if (item.value == "05") {
                    //成功
                    resultListener?.invoke(true)
                } else {
                    //失败
                    resultListener?.invoke(false)
                }
            }
        }
    }

    fun onDataReceived(receivedData: String) {
        val item = EnerGeekDataResolveManager.parseActionBean(receivedData)
        resolveData(item)
    }

    fun setScreensaverOpen(isOpen: Boolean) {
        // 构造数据包
        val value = if (isOpen) "01" else "02"
        val command = EnerGeekDataResolveManager.buildWriteCommand("15", value)
        sendCommand(command)
    }

    /**
     * Returns null when the file cannot be decoded or compression throws. The scaled size matches
     * the 280×240 given in the image header.
     */
    fun prepareDeviceImage(imagePath: String): ByteArray? {
        val original = BitmapFactory.decodeFile(imagePath) ?: return null
        var scaled: Bitmap? = null
        return try {
            scaled = Bitmap.createScaledBitmap(original, 280, 240, true)
            var quality = 100
            var previewBytes: ByteArray

            // Quality steps 100, 98, …, 90, so there are at most six compressions. It stops at the
            // first result of 100 KiB or less; otherwise the quality-90 result is returned even if
            // it is larger.
            while (true) {
                previewBytes = ByteArrayOutputStream().use { stream ->
                    scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                    stream.toByteArray()
                }
                if (previewBytes.size <= 100 * 1024 || quality == 90) {
                    break
                }
                quality -= 2
                // Keeps the floor at 90, which is also the exit condition checked above.
                if (quality < 90) {
                    quality = 90
                }
            }

            Logger.d(
                "$tag4 prepareDeviceImage size=${previewBytes.size}, quality=$quality, width=${scaled.width}, height=${scaled.height}"
            )
            previewBytes
        } catch (e: Exception) {
            Logger.d("$tag4 prepareDeviceImage failed: ${e.message}")
            null
        } finally {
            // Both bitmaps are released on every path. The identity check leaves it to the second
            // branch to recycle a scaled bitmap that is the same object as the original.
            if (scaled != null && scaled !== original && !scaled.isRecycled) {
                scaled.recycle()
            }
            if (!original.isRecycled) {
                original.recycle()
            }
        }
    }

    fun saveToCacheFile(data: ByteArray, fileName: String, context: Context): File {
        // A file with the same name in the cache directory is overwritten.
        val cacheFile = File(context.cacheDir, fileName)
        FileOutputStream(cacheFile).use { out ->
            out.write(data)
        }
        return cacheFile
    }

    fun uploadAndBindDevice(
        imagePath: String,
        model: String?,
        sn: String?
    ): Flowable<BindDeviceResult> {
        // Missing model or sn fails before any image work, so sn is non-null when it is used
        // later.
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(sn)) {
            return Flowable.error(RuntimeException("上传图片失败"))
        }

        // 预处理：缩放并压缩图片
        val compressedBytes = prepareDeviceImage(imagePath)
            ?: return Flowable.error(RuntimeException("上传图片失败"))
        Logger.d("EnerGeekScreensaverViewModel uploadAndBindDevice bytes size = ${compressedBytes.size}")
        // A timestamped name keeps files apart; doFinally deletes the file once the stream ends,
        // whether it succeeds or fails.
        val fileName = "upload_${System.currentTimeMillis()}.jpg"
        val file = saveToCacheFile(compressedBytes, fileName, ContextUtil.getAppContext())

        // The upload must give a non-empty url, which is paired with the id from
        // generateThemeId. The list with the new item is then bound to the device on the
        // server.
        return (ControlImpl().uploadDeviceFiles(140003, listOf(file)) as Flowable<DeviceFileLogBean>)
            .doFinally { file.delete() }
            .flatMap { uploadResp ->
                val url = uploadResp.url
                // An upload with no url turns into an error, so the later steps never run.
                if (url.isNullOrEmpty()) {
                    Flowable.error<String>(RuntimeException("上传图片失败"))
                } else {
                    Flowable.just(url)
                }
            }
            .flatMap { imageUrl ->
                (ControlImpl().generateThemeId() as Flowable<ResultId>).map { idResp ->
                    ImageIdContext(imageUrl, idResp.id)
                }
            }
            .flatMap { ctx ->
                val imageId = ctx.imageId
                if (!imageId.isNullOrEmpty()) {
                    // Starts an empty list so the copy below has something to copy.
                    if (getCustomThemes().isNullOrEmpty()) {
                        setCustomThemes((mutableListOf()))
                    }
                    val newScreens = getCustomThemes()!!.toMutableList()
                    newScreens.add(
                        GeekScreenItem(imageId, 0, ctx.imageUrl, "")
                    )
                    val screensJson = GsonUtils.toJson(SaveCustomBean(newScreens))
                    (ControlImpl().setGestureSetting(
                        sn,
                        screensJson,
                        model
                    ) as Flowable<Any>).map {
                        // The local list is replaced only after setGestureSetting emits, so a
                        // failed bind leaves it unchanged.
                        setCustomThemes(newScreens)
                        BindDeviceResult(ctx.imageUrl, imageId, sn!!)
                    }
                } else {
                    // A missing id ends the chain with an error before the theme list is touched.
                    return@flatMap Flowable.error<BindDeviceResult>(RuntimeException("获取ID失败"))
                }
            }
    }

    companion object
}
