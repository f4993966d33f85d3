// Stand-in for the device SDK's file-transfer layer (files kept on a device, fetched over BLE or the
// device's own Wi-Fi access point): its beans, listeners and the transfer API. There are no devices
// here, so every call reports an error. File types and statuses carry no protocol numbers.
package com.calverex.smart.sdk.device.filetrans

import com.calverex.smart.home.sdk.callback.IThingResultCallback
import java.io.File

/** The channel commands to the device go over. */
enum class CmdChannel { BLE, UDP, TCP }

/** How files are sent: plain, or with acknowledged batches. */
enum class TransferMode { Normal, Reliable }

/** A file channel a device offers. */
enum class FileChannel { Tcp, Udp, BatchUdp }

/** What a transfer request asks of the device. */
enum class ReqType { GET, PUT;
    /** Numbered by position, as the other stand-ins do. */
    val value: Int get() = ordinal
}

/** The kind of a file a device keeps. */
enum class FileType { AnyType, Telephone, TelephoneMono, Meeting, MeetingMono;
    /** The type as FileInfoModel.fileType carries it: numbered by position, as the other stand-ins do. */
    val value: Int get() = ordinal
}

/** The stage of one file's transfer. */
enum class Status { Begin, Working, Success, Failure }

/** One file on the device. */
class FileInfoModel {
    var fileId: String = ""
    var fileName: String = ""
    var fileSize: Int = 0
    var fileType: Int = 0
    var duration: Int = 0
    /** Last change, in epoch seconds. */
    var modifyTime: Long = 0L
    var canDelete: Int = 0
    var extend: String? = null
    var timeZone: String? = null
}

/** Where one file's transfer is: its stage, percent done, speed in bytes per second, any error. */
class FileStatusInfo {
    var fileId: String = ""
    var status: Status? = null
    var progress: Int = 0
    var speed: Int = 0
    var fileSize: Long = 0L
    var error: FileTransferError? = null
    var currentSize: Long = 0L
    var filePath: String? = null
    var fileType: Int = 0
    var reqType: ReqType? = null
}

/** Why a file's transfer failed: the SDK's error code and message. */
class FileTransferError(val code: Int, val message: String?)

/** Which files to list: of this type, from offset, at most count (0 for all). */
data class FileRequest(val fileType: FileType, val offset: Int, val count: Int)

/** The device's answer for one file of a delete or cancel. */
class FileResponse {
    var fileId: String = ""
    var success: Boolean = false
}

/** The device's access point: its name, password and address. */
class APInfo {
    var ssid: String? = null
    var pwd: String? = null
    var ipAddress: String? = null
}

/** What a file server for a device in access-point mode needs: the device's address and key. */
class FileTransferConfig private constructor(
    val remoteIpAddress: String?,
    val udpSecureKey: String?,
) {
    class Builder {
        private var remoteIpAddress: String? = null
        private var udpSecureKey: String? = null

        fun remoteIpAddress(address: String?) = apply { remoteIpAddress = address }

        fun udpSecureKey(key: String?) = apply { udpSecureKey = key }

        fun build() = FileTransferConfig(remoteIpAddress, udpSecureKey)
    }
}

/** The file channels a device offers. */
class DeviceCapabilities {
    var fileChannels: List<FileChannel>? = null
}

interface FileTransferListener {
    fun onFileTransfer(devId: String, statusUpdate: FileStatusInfo)

    fun onFinish(devId: String)
}

interface FileServerListener {
    fun onStart(result: Boolean, message: String?)

    fun onStopped()
}

/** The device SDK's file-transfer API. */
interface IThingFileTransfer {
    fun initBLEChannel()
    fun destroyBLEChannel()
    fun openDeviceAP(devId: String, callback: IThingResultCallback<APInfo>)
    fun closeDeviceAp(devId: String, cmdChannel: CmdChannel, callback: IThingResultCallback<APInfo>)
    fun queryDeviceAbilities(devId: String, callback: IThingResultCallback<DeviceCapabilities>)
    fun getDeviceFilesList(devId: String, request: FileRequest, callback: IThingResultCallback<List<FileInfoModel>?>)
    fun sendDeviceFiles(
        devId: String,
        reqType: ReqType,
        file: File,
        files: List<FileInfoModel>,
        cmdChannel: CmdChannel,
        transferMode: TransferMode,
        listener: FileTransferListener
    )
    fun deleteDeviceFile(devId: String, cmdChannel: CmdChannel, files: List<FileInfoModel>, callback: IThingResultCallback<List<FileResponse>>)
    fun stopTransportFiles(devId: String, cmdChannel: CmdChannel, files: List<FileInfoModel>, callback: IThingResultCallback<List<FileResponse>>)
    fun startFileServer(config: FileTransferConfig, cmdChannel: CmdChannel, listener: FileServerListener)
    fun stopFileServer()
}

/** The transfer API with no devices: each request fails, a server never starts. */
object NoDeviceFileTransfer : IThingFileTransfer {
    private const val NO_DEVICE = "NO_DEVICE"
    private const val MESSAGE = "no device file transfer in this build"

    override fun initBLEChannel() {}
    override fun destroyBLEChannel() {}
    override fun openDeviceAP(devId: String, callback: IThingResultCallback<APInfo>) =
        callback.onError(NO_DEVICE, MESSAGE)
    override fun closeDeviceAp(devId: String, cmdChannel: CmdChannel, callback: IThingResultCallback<APInfo>) =
        callback.onError(NO_DEVICE, MESSAGE)
    override fun queryDeviceAbilities(devId: String, callback: IThingResultCallback<DeviceCapabilities>) =
        callback.onError(NO_DEVICE, MESSAGE)
    override fun getDeviceFilesList(devId: String, request: FileRequest, callback: IThingResultCallback<List<FileInfoModel>?>) =
        callback.onError(NO_DEVICE, MESSAGE)
    override fun sendDeviceFiles(
        devId: String,
        reqType: ReqType,
        file: File,
        files: List<FileInfoModel>,
        cmdChannel: CmdChannel,
        transferMode: TransferMode,
        listener: FileTransferListener
    ) {
        files.forEach { model ->
            listener.onFileTransfer(devId, FileStatusInfo().apply {
                fileId = model.fileId
                status = Status.Failure
                error = FileTransferError(-1, MESSAGE)
            })
        }
        listener.onFinish(devId)
    }
    override fun deleteDeviceFile(devId: String, cmdChannel: CmdChannel, files: List<FileInfoModel>, callback: IThingResultCallback<List<FileResponse>>) =
        callback.onError(NO_DEVICE, MESSAGE)
    override fun stopTransportFiles(devId: String, cmdChannel: CmdChannel, files: List<FileInfoModel>, callback: IThingResultCallback<List<FileResponse>>) =
        callback.onError(NO_DEVICE, MESSAGE)
    override fun startFileServer(config: FileTransferConfig, cmdChannel: CmdChannel, listener: FileServerListener) =
        listener.onStart(false, MESSAGE)
    override fun stopFileServer() {}
}
