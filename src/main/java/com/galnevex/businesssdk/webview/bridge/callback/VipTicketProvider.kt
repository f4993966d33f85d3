package com.galnevex.businesssdk.webview.bridge.callback

/**
 * VIP票据获取回调接口
 */
interface VipTicketProvider {

    /**
     * 获取 VIP 登录票据
     * @param callback 票据回调
     */
    fun getVipTicket(callback: VipTicketCallback)

    interface VipTicketCallback {
        fun onSuccess(ticket: String)
        fun onError(errorCode: Int, errorMessage: String)
    }

    /**
     * 获取 VIP 领取所需的设备信息（JSON 字符串），默认返回空 JSON 对象
     * @param callback 设备信息回调
     */
    fun getVipDeviceInfo(callback: VipDeviceInfoCallback) {
        // The default reports success with an empty JSON object, so implementers without device
        // info still complete the callback rather than leaving the caller waiting.
        callback.onSuccess("{}")
    }

    /**
     * 获取第三方设备信息（JSON 字符串），默认返回空 JSON 对象
     * @param callback 设备信息回调
     */
    fun getThirdDeviceInfo(callback: ThirdDeviceInfoCallback) {
        // Same default as getVipDeviceInfo: success with "{}".
        callback.onSuccess("{}")
    }

    /**
     * VIP 领取结果回调
     * @param result 领取结果
     */
    fun onVipClaimResult(result: String)

    interface VipDeviceInfoCallback {
        fun onSuccess(deviceInfo: String)
        fun onError(errorCode: Int, errorMessage: String)
    }

    interface ThirdDeviceInfoCallback {
        fun onSuccess(deviceInfo: String)
        fun onError(errorCode: Int, errorMessage: String)
    }
}
