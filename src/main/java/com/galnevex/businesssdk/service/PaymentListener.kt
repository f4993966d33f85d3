package com.galnevex.businesssdk.service

/**
 * Listener of payment requests that a page makes: the album and the listen package to pay for.
 */
fun interface PaymentListener {
    fun onPaymentRequested(albumId: String, packageId: String)
}
