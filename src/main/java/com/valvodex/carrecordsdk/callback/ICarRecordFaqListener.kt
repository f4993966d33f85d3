/*
 * Callback pair: one reports whether an FAQ can be shown, one jumps to it.
 */
package com.valvodex.carrecordsdk.callback

interface ICarRecordFaqListener {
    fun jumpToFaq()
    fun isCanShowFaq(): Boolean
}
