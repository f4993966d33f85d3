package com.valvodex.model.event

/**
 * nfc状态
 */
data class NfcState (val state : Int)
