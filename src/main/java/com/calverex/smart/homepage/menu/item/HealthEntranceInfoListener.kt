/*
 * Turns the product-info list response into a single ProductBean callback, or into onError on
 * failure.
 */
package com.calverex.smart.homepage.menu.item

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.sdk.bean.ProductBean

/**
 * @ClassName HealthEntranceInfoListener
 */
internal class HealthEntranceInfoListener(private val listener: HealthResultListener) :
    Business.ResultListener<ArrayList<ProductBean>> {

    override fun onSuccess(
        bizResponse: BusinessResponse?,
        bizResult: ArrayList<ProductBean>?,
        apiName: String?
    ) {
        // Only the first product is delivered; a null or empty list becomes onError("-1", "result
        // size 0") rather than a success.
        if (bizResult != null && bizResult.isNotEmpty()) {
            listener.onSuccess(bizResult[0])
        } else {
            listener.onError("-1", "result size 0")
        }

    }

    override fun onFailure(bizResponse: BusinessResponse?, url: ArrayList<ProductBean>?, msg: String?) {
        listener.onError(bizResponse?.errorCode, bizResponse?.errorMsg)
    }
}
