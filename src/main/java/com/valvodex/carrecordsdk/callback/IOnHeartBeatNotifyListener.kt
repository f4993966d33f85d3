/*
 * Single callback, continueHeartBeat, receiving an sn string and returning nothing.
 */
package com.valvodex.carrecordsdk.callback

interface IOnHeartBeatNotifyListener {
    fun continueHeartBeat(sn: String)
}
