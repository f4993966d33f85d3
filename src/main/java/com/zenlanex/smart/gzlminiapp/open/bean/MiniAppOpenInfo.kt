package com.zenlanex.smart.gzlminiapp.open.bean

/** A mini app that was opened: what it is, how it was opened and when. */
class MiniAppOpenInfo {
    var miniprogramId: String? = null
    var miniprogramName: String? = null
    var miniprogramType: Int = 0
    var miniprogramVersion: String? = null
    var entryCode: String? = null
    var url: String? = null
    var params: String? = null
    var timestamp: Long = 0L
}
