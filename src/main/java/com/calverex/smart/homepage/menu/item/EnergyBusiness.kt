/*
 * Wraps two asynchronous, session-bound API calls for the smart energy feature and reports their
 * results through EnergyResultListener. checkEntrance asks whether the entrance is open for a
 * home, and getInfo fetches product details for one product id. Both pass failure codes and
 * messages on unchanged.
 */
package com.calverex.smart.homepage.menu.item

import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.sdk.bean.ProductBean

class EnergyBusiness : Business() {

    /**
     * A response missing either flag or pid is reported as onSuccess(false, ""), so callers see a
     * closed entrance rather than an error.
     */
    fun checkEntrance(homeId: Long, listener: EnergyResultListener) {
        val entranceRequest: ThingApiParams = ApiParams("thing.m.smartenergy.common.isOpen", "1.0").apply {
            putPostData("ownerId", homeId)
            sessionRequire = true
        }
        asyncRequest(entranceRequest, object : ResultListener<JSONObject?> {
            override fun onFailure(
                businessResponse: BusinessResponse?, data: JSONObject?, message: String?
            ) {
                // The response object may be null, in which case both the code and the message
                // reach the listener as null.
                listener.onError(businessResponse?.errorCode, businessResponse?.errorMsg)
            }

            override fun onSuccess(
                businessResponse: BusinessResponse?, data: JSONObject?, message: String?
            ) {
                val flag: Boolean? = data?.getBoolean("flag")
                val pid: String? = data?.getString("pid")
                if (flag != null && pid != null) {
                    listener.onSuccess(flag, pid)
                } else {
                    listener.onSuccess(false, "")
                }
            }
        })
    }

    fun getInfo(productIds: String, zigbeeGroup: Boolean, listener: EnergyResultListener) {
        val request: ThingApiParams = ApiParams("thing.m.device.ref.info.list", "5.2").apply {
            // The single id is wrapped as a one-element JSON array string; for example, "p1"
            // becomes ["p1"].
            putPostData("productIds", "[\"$productIds\"]")
            putPostData("zigbeeGroup", zigbeeGroup)
            sessionRequire = true
        }
        asyncArrayList(request, ProductBean::class.java, object : ResultListener<ArrayList<ProductBean>?> {
            override fun onFailure(
                businessResponse: BusinessResponse?,
                data: ArrayList<ProductBean>?,
                message: String?
            ) {
                listener.onError(businessResponse?.errorCode, businessResponse?.errorMsg)
            }

            override fun onSuccess(
                businessResponse: BusinessResponse?,
                data: ArrayList<ProductBean>?,
                message: String?
            ) {

                // Only the first product is passed on; a null or empty list becomes error code
                // "-1" with the message "result size 0".
                if (data != null && !data.isEmpty()) {
                    listener.onSuccess(data[0])
                } else {
                    listener.onError("-1", "result size 0")
                }
            }
        })
    }
}
