/*
 * Keeps one USB device connected through the UBDTManager SDK singleton. initSdk registers a status
 * callback that re-reads the device list whenever a device is plugged in or removed, and
 * selectDeviceAndConnect then picks a device from that list and connects to it. After a successful
 * connect the receive listener is installed, and each incoming frame is handed, as Base64, hex and
 * a parsed UID, to the single IUsbDataListener, which also hears every connection state change.
 * The initialized flag stops repeated initialization and is cleared on an init error or by
 * disconnectSdk, so initSdk can run again after either.
 */
package com.base.module_common.usb.sdk

import android.content.Context
import android.text.TextUtils
import com.base.valvodex.utils.Base64Utils
import com.base.baseus.utils.GsonUtils
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.nfc.common.ByteStreamToolkit
import com.base.module_common.nfc.common.NfcDataRefreshManager
import com.base.module_common.usb.IUsbDataListener
import com.base.module_common.util.HexUtils
import com.valsadex.ubdtsdk.UBDTDeviceConnectCallback
import com.valsadex.ubdtsdk.UBDTDeviceStatusCallback
import com.valsadex.ubdtsdk.UBDTManager
import com.valsadex.ubdtsdk.UBDTSendMsgCallback
import com.valsadex.ubdtsdk.device.UBDTDeviceInfo
import com.orhanobut.logger.Logger

object UsbSdkManager {
    /**
     * Device picked by the latest list refresh; null when no device qualified, and connectDevice
     * then does nothing.
     */
    private var curUsbDevice: UBDTDeviceInfo? = null
    private val tag = this.getClassSimpleName() + " usb"
    private var initialized: Boolean = false
    /**
     * Only one listener is held; each setDataListener call replaces the previous one.
     */
    private var dataListener: IUsbDataListener? = null

    fun setDataListener(iUsbDataListener: IUsbDataListener) {
        dataListener = iUsbDataListener
    }

    private fun selectDeviceAndConnect(deviceList: List<UBDTDeviceInfo>?) {
        Logger.d(tag+" "+GsonUtils.toJson(deviceList))
        // Takes the first device whose manufacturer and product are both non-empty; a null or
        // empty list, or no such device, sets null. A connect is attempted on every refresh, even
        // for a device that is already current.
        curUsbDevice = if (deviceList.isNullOrEmpty()){
            null
        }else{
            var tempUsbDevice: UBDTDeviceInfo? = null
            for (deviceInfo in deviceList) {
                if (!TextUtils.isEmpty(deviceInfo.manufacturer) && !TextUtils.isEmpty(deviceInfo.product)){
                    tempUsbDevice = deviceInfo
                    break
                }
            }
            tempUsbDevice
        }
        connectDevice()
    }

    private fun connectDevice() {
        // Read into a local so the null check holds for the whole call, because curUsbDevice is a
        // mutable property.
        val usbDevice = curUsbDevice
        if (usbDevice != null) {
            UBDTManager.getInstance().connectDevice(usbDevice, object : UBDTDeviceConnectCallback {
                override fun onDeviceConnected(deviceInfo: UBDTDeviceInfo) {
                    Logger.d(tag+" usb device connect success")
                    // Every state change passes an empty string as its second argument.
                    dataListener?.onUsbStateChanged(true,"")
                    // Data reception is wired only after a successful connect, so no frames reach
                    // the listener before that.
                    this@UsbSdkManager.setOnDataReceiveListener()
                }

                override fun onDeviceDisconnected() {
                    Logger.d(tag+" device disconnected")
                    dataListener?.onUsbStateChanged(false,"")
                }

                // The error text is only logged as a fixed message; the listener just receives
                // false.
                override fun onConnectError(error: String?) {
                    Logger.e(tag+" usb device connect error")
                    dataListener?.onUsbStateChanged(false,"")
                }
            })
        } else {
            Logger.d(tag+" curUsbDevice is null")
        }
    }

    fun refreshDeviceList() {
        // The list arrives in a callback, so selection and connection happen after this method
        // returns.
        UBDTManager.getInstance().getDeviceList {
            selectDeviceAndConnect(it)
        }
    }

    fun initSdk(context: Context) {
        if (!initialized) {
            // Set before initialize is called, so a second initSdk during setup is ignored;
            // onInitError clears it to allow a retry.
            initialized = true
            Logger.d("$tag init start")
            UBDTManager.getInstance().initialize(context, object : UBDTDeviceStatusCallback {
                // Arrival and removal both trigger a full refresh, so after a removal the device
                // is chosen again from what remains, or becomes null.
                override fun onDeviceInput(deviceInfo: UBDTDeviceInfo) {
                    Logger.d(tag+" init device input")
                    refreshDeviceList()
                }

                override fun onDeviceOutput(deviceInfo: UBDTDeviceInfo) {
                    Logger.d(tag+" init device output")
                    refreshDeviceList()
                }

                override fun onInitError(error: String?) {
                    Logger.e("$tag init error = $error")
                    this@UsbSdkManager.initialized = false
                }

            })
            // Also refreshes at once, to pick up a device that was already attached before init.
            refreshDeviceList()
        }
    }

    fun disconnectSdk(){
        if (initialized){
            // curUsbDevice and dataListener are left as they are; only the SDK connection and the
            // flag are reset.
            UBDTManager.getInstance().disconnect()
            initialized = false
        }
    }

    private fun setOnDataReceiveListener() {
        UBDTManager.getInstance().setReceiveListener(object : UBDTSendMsgCallback {
            override fun onError(error: String?) {
                Logger.d(tag+" message send eror")
            }

            override fun onMessageReceived(data: ByteArray?) {
                // A null frame is dropped without reaching the listener.
                if (data != null) {
                    val encodeToString = Base64Utils.encodeToString(data)
                    val base64HexStr = ByteStreamToolkit.toHexString(data)
                    val nfcUid = NfcDataRefreshManager.parseUid(base64HexStr)
                    Logger.d("$tag message receive = $encodeToString --- $base64HexStr --- $nfcUid")
                    // Both strings are asserted non-null with !!, so a null from either encoder
                    // throws here.
                    dataListener?.onUsbDataReceived(encodeToString!!,base64HexStr!!,nfcUid)
                }
            }

            override fun onMessageSent(success: Boolean) {
                Logger.d(tag+" message send success")
            }

        })
    }

    fun sendHex(hexString:String) {
        // The connection check is asynchronous; when not connected the hex string is silently
        // dropped.
        UBDTManager.getInstance().isConnected { isConnected ->
            if (isConnected) {
                UBDTManager.getInstance().sendSysExHex(with(HexUtils) { hexString.hexToBytes() })
            }
        }
    }
}
