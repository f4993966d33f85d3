/*
 * Outcome callbacks: success with an untyped response, a failure message, or a timeout.
 */
package com.valvodex.carrecordsdk.ui.callback

interface OnUiNotifyListener {

    fun onSuccess(response: Any)

    fun onFail(msg: String)

    fun onTimeOut();

}
