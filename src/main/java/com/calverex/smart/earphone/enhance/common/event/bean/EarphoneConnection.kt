package com.calverex.smart.earphone.enhance.common.event.bean

/** When an earphone connection attempt started and ended, in milliseconds. */
data class EarphoneConnection(
    var startTime: Long? = 0L,
    var endTime: Long? = 0L,
)
