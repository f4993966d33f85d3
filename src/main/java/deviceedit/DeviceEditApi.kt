package deviceedit

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.edit.bean.ProductImageBean
import java.util.ArrayList

/**
 * All APIs for device updating and query
 */
class DeviceEditApi : Business() {

    @JvmField
    val deviceInfoApi = "thing.m.device.info.get"

    @JvmField
    val localDeviceInfoApi = "thing.m.app.local.device.info"
    @JvmField
    val iconResetApi = "thing.m.device.icon.reset"

    @JvmField
    val groupIconUpdateApi = "thing.m.device.group.icon.update"
    @JvmField
    val deviceUpdateApi = "thing.m.device.update"
    @JvmField
    val defaultImageListApi = "thing.m.product.default.image.list"


    /**
     * 1 get product config image list
     */
    fun getProductConfigImages(productId: String, listener: ResultListener<ArrayList<ProductImageBean>>) {
        // The API name is written inline here rather than held in a field like the others. The
        // request is sent without setSessionRequire.
        val api = ApiParams("m.life.product.config.image.list", "1.0")
        api.putPostData("productId", productId)
        // The response is parsed as a list of ProductImageBean rather than a single object.
        asyncArrayList(api, ProductImageBean::class.java, listener)
    }

    /**
     * 2.1 get default product image list
     */
    fun getDefaultProductImages(productId: String, listener: ResultListener<ArrayList<ProductImageBean>>) {
        val api = ApiParams(defaultImageListApi, "1.0")
        api.putPostData("productId", productId)
        asyncArrayList(api, ProductImageBean::class.java, listener)
    }

    /**
     * 2.2 get device info
     */
    fun getDeviceInfo(deviceId: String, listener: ResultListener<JSONObject>) {
        val api = ApiParams(deviceInfoApi, "1.0")
        api.setSessionRequire(true)
        api.putPostData("devId", deviceId)
        asyncRequest(api, JSONObject::class.java, listener)
    }

    /**
     * 2.3 get device local info
     */
    fun getLocalDeviceInfo(deviceId: String, listener: ResultListener<JSONObject>) {
        val api = ApiParams(localDeviceInfoApi, "1.0")
        api.setSessionRequire(true)
        api.putPostData("devId", deviceId)
        asyncRequest(api, JSONObject::class.java, listener)
    }

    /**
     * 3.1.1 set device parameters
     *
     * @param deviceId device ID
     * @param deviceName device name
     * @param fileName device icon, sent without its first character
     */
    fun updateDeviceFlag(deviceId: String, deviceName: String, fileName: String, listener: ResultListener<Boolean>) {
        // This endpoint uses version "1.3.1", while the other requests here use "1.0".
        val api = ApiParams(deviceUpdateApi, "1.3.1")
        api.setSessionRequire(true)
        api.putPostData("devId", deviceId)
        // An empty name is left out of the request, not sent as an empty string. The same applies
        // to fileName.
        if (!TextUtils.isEmpty(deviceName)) {
            api.putPostData("name", deviceName)
        }
        if (!TextUtils.isEmpty(fileName)) {
            // The first character is dropped, so "/icon.png" is sent as "icon.png". A
            // one-character fileName sends an empty icon.
            val iconPath = fileName.substring(1)
            api.putPostData("icon", iconPath)
        }

        // Same request as updateDevice; only here the result is parsed as Boolean instead of
        // String.
        asyncRequest(
            api,
            Boolean::class.java,
            listener
        )
    }

    /**
     * 3.1.2 set device parameters
     *
     * @param deviceId device ID
     * @param deviceName device name
     * @param fileName device icon, sent without its first character
     */
    fun updateDevice(deviceId: String, deviceName: String, fileName: String, listener: ResultListener<String>) {
        val api = ApiParams(deviceUpdateApi, "1.3.1")
        api.setSessionRequire(true)
        api.putPostData("devId", deviceId)
        if (!TextUtils.isEmpty(deviceName)) {
            api.putPostData("name", deviceName)
        }
        if (!TextUtils.isEmpty(fileName)) {
            val iconPath = fileName.substring(1)
            api.putPostData("icon", iconPath)
        }

        // Same request as updateDeviceFlag, with the result parsed as String.
        asyncRequest(
            api,
            String::class.java,
            listener
        )
    }

    /**
     * 3.2 set group parameters
     *
     * @param groupId Group ID
     * @param fileName Group icon parameters
     * @param resultListener Request call back listener
     */
    fun updateGroupIcon(groupId: Long, fileName: String, resultListener: ResultListener<String>) {
        val api = ApiParams(groupIconUpdateApi, "1.0")
        api.setSessionRequire(true)
        api.putPostData("groupId", groupId)
        // Unlike updateDevice, the group icon is sent unchanged, with no character stripped and no
        // emptiness check.
        api.putPostData("icon", fileName)
        asyncRequest(api, String::class.java, resultListener)
    }

    /**
     * 4 reset device icon
     *
     * @param deviceId device Id
     * @param listener Request call back listener
     */
    fun resetDeviceIcon(deviceId: String, listener: ResultListener<JSONObject>) {
        val api = ApiParams(iconResetApi, "1.0")
        api.setSessionRequire(true)
        api.putPostData("devId", deviceId)
        asyncRequest(api, JSONObject::class.java, listener)
    }

}
