/*
 * Subclasses TUNIDeviceControlManager to change how an unauthorised Bluetooth device is activated.
 * The override first checks that a MAC and a Bluetooth name are present, then activates the device
 * in the given home through the self activator. On success it writes the Bluetooth name to the new
 * device as a third-party DP update, and only then answers the success channel with the new device
 * ID. Activation failure goes to the fail channel, while the result of the name update only
 * affects logging.
 */
package com.ralbenia.intelligent.view.manager

import android.text.TextUtils
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIContext
import com.calverex.android.universal.base.TUNIResultUtil
import com.calverex.android.universal.base.ThingPluginResult
import com.calverex.smart.android.ble.bean.ThirdDpsUpdate
import com.calverex.smart.android.common.utils.HexUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.sdk.os.ThingOSActivator
import com.calverex.sdk.os.ThingOSBLE
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError
import com.calverex.smart.plugin.tunidevicecontrolmanager.TUNIDeviceControlManager
import com.calverex.smart.plugin.tunidevicecontrolmanager.bean.BTActivateParams
import com.calverex.smart.plugin.tunidevicecontrolmanager.bean.SyncDeviceInfoParams
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.api.IThingDevActivatorListener
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Log tag used for the name update results.
 */
private const val TAG = "TUNIDeviceControl"

/**
 * TUNI 设备控制管理器
 *
 * 重写了 activateUnauthorizedBtDevice 方法的默认实现
 */
class TuTUNIDeviceControlManager(context: TUNIContext) : TUNIDeviceControlManager(context) {

    override fun activateUnauthorizedBtDevice(
        device: BTActivateParams,
        success: ITUNIChannelCallback<ThingPluginResult<SyncDeviceInfoParams>>?,
        fail: ITUNIChannelCallback<ThingPluginResult<*>>?
    ) {
        // A missing MAC or Bluetooth name fails at once with LACK_OF_PARAM, and nothing is
        // activated.
        if (TextUtils.isEmpty(device.mac) || TextUtils.isEmpty(device.btName)) {
            TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM)
            return
        }
        // Fixed version values are sent with every activation; the session map is passed empty.
        val activityInfo = HashMap<String, Any>().apply {
            put("sv", "1.0")
            put("pv", "1.0")
        }
        val sessionMap = HashMap<String, Any>()
        // homeId is converted to Long for the activator API; the listener below is the only path
        // back to the success or fail channels.
        ThingOSActivator.deviceActivator().newThingSelfActivator()
            .activateBTDeviceV2(
                device.homeId.toLong(),
                device.productKey,
                device.mac,
                activityInfo,
                sessionMap,
                object : IThingDevActivatorListener {
                    override fun onActiveSuccess(devResp: DeviceBean) {
                        val resp = SyncDeviceInfoParams().apply {
                            deviceId = devResp.devId
                        }
                        // The current time becomes the timestamp of the DP update.
                        val btNameTime = System.currentTimeMillis()
                        val btNameDpsMap = HashMap<String, Any>().apply {
                            // The name is stored as a hex string of its UTF-8 bytes under key
                            // "43"; for example, btName "AB" is encoded from the bytes 0x41 0x42.
                            put("43", HexUtil.bytesToHexString(device.btName.toByteArray()))
                        }
                        val dps = ThirdDpsUpdate(
                            btNameDpsMap,
                            true,
                            true,
                            true,
                            btNameTime
                        )
                        ThingOSBLE.operator().thingThirdProtocolSupport.updateDps(
                            resp.deviceId,
                            dps,
                            object : IResultCallback {
                                // A failed name update is only logged; the caller still receives
                                // success with the new device ID, and the activation stands.
                                override fun onError(code: String?, error: String?) {
                                    L.e(
                                        TAG,
                                        "onError() called with: code = [$code], error = [$error]"
                                    )
                                    TUNIResultUtil.success(success, resp)
                                }

                                override fun onSuccess() {
                                    L.i(TAG, "onSuccess: ")
                                    TUNIResultUtil.success(success, resp)
                                }
                            }
                        )
                    }

                    // Activator errors map to DEVICEKIT_WIFI_ACTIVATOR_ERROR, with the SDK's code
                    // and message passed through.
                    override fun onError(errorCode: String?, errorMsg: String?) {
                        TUNIResultUtil.error(
                            fail,
                            TUNIPluginError.DEVICEKIT_WIFI_ACTIVATOR_ERROR,
                            errorCode,
                            errorMsg
                        )
                    }
                }
            )
    }
}
