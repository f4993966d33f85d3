package com.galnevex.businesssdk.service

/**
 * SDK 拉起宿主支付的监听器。
 */
fun interface HostPaymentListener {

    /**
     * 当 SDK 需要宿主发起支付时回调。
     *
     * @param paymentParamsJson SDK 下发的支付参数，JSON 字符串
     * @param callback 宿主支付完成后用于回传结果的回调
     */
    fun onHostPaymentRequired(paymentParamsJson: String, callback: HostPaymentCallback)
}
