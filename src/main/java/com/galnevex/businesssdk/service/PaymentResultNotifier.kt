/*
 * Implemented by H5 bridges, which PaymentManager holds weakly to pass host payment results back.
 */
package com.galnevex.businesssdk.service

/**
 * 支付结果向 H5 桥接层回传的内部接口。
 */
internal interface PaymentResultNotifier {

    fun notifyHostPaymentResult(result: HostPaymentResult)
}
