package com.calverex.smart.earphone.enhance.business.bean

/** The transcription state of one uploaded file, as the status endpoint (version 1.0) lists it. */
class TransferStatus {
    var key: String? = null
    var status: Int? = null
}

/** The task state of one uploaded file, as the status endpoint (version 2.0) lists it. */
class TransferStatus2 {
    var key: String? = null
    var type: Int? = null
    var status: Int? = null
}
