package com.calverex.smart.earphone.enhance.tlv

/**
 * A real-time ASR result sent to a device as TLV items: each item's type is its tag and its text
 * its value (see handleASRAudioResult).
 */
data class ASRResult(val items: List<TlvItem?>?) {
    data class TlvItem(val type: Int, val text: String?)
}
