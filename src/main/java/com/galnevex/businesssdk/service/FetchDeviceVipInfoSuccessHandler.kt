/*
 * Logs the response code and the subscribeActivity value of a device VIP info response, then
 * passes the response unchanged to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.DeviceVipInfo
import com.galnevex.businesssdk.utils.Logger

/** 获取设备VIP信息成功回调 */
private class FetchDeviceVipInfoSuccessHandler(
    private val callback: Callback<ApiResponse<DeviceVipInfo>>?
) : (ApiResponse<DeviceVipInfo>) -> Unit {
    override fun invoke(response: ApiResponse<DeviceVipInfo>) {
        // subscribeActivity is logged as null when data is null.
        Logger.d("BusinessServiceImpl", "获取设备VIP信息成功: code=${response.code}, subscribeActivity=${response.data?.subscribeActivity}")
        callback?.onSuccess(response)
    }
}
