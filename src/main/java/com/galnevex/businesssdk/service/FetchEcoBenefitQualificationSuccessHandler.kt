/*
 * Logs code, ret and status from an eco-benefit qualification response, then passes the response
 * to the optional callback without checking any of them first.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.EcoBenefitData
import com.galnevex.businesssdk.utils.Logger

/** 查询生态权益资格成功回调 */
private class FetchEcoBenefitQualificationSuccessHandler(
    private val callback: Callback<ApiResponse<EcoBenefitData>>?
) : (ApiResponse<EcoBenefitData>) -> Unit {
    override fun invoke(response: ApiResponse<EcoBenefitData>) {
        // status is logged as null when data is null.
        Logger.d("BusinessServiceImpl", "查询生态权益资格成功: code=${response.code}, ret=${response.ret}, status=${response.data?.status}")
        callback?.onSuccess(response)
    }
}
