/*
 * startOta receives a hash string plus an IGetDecryptHashValue the implementer can call.
 */
package com.valvodex.carrecordsdk.callback

interface IOnStartOtaNotify {
    fun startOta(
        hash: String,
        iGetDecryptHashValue: IGetDecryptHashValue
    )
}
