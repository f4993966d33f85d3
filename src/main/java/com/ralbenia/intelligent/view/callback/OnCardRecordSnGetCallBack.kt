/*
 * A single-method interface, usable as a lambda, that delivers a serial number once it is
 * received.
 */
package com.ralbenia.intelligent.view.callback

fun interface OnCardRecordSnGetCallBack {

    fun onSnReceived(sn: String)
}
