package com.galnevex.businesssdk.service

/**
 * 宿主支付回调。
 */
interface HostPaymentCallback {

    /**
     * 宿主完成支付流程后回传结果。
     *
     * @param result 支付结果
     */
    fun onPaymentResult(result: HostPaymentResult)
}
