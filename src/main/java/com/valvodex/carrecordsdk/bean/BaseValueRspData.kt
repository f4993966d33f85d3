package com.valvodex.carrecordsdk.bean

/**
 * Adds Value to Status and Cmd; it stays 0 unless assigned.
 */
open class BaseValueRspData : BaseRspData() {
    var Value : Int = 0
}
