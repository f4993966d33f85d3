package com.valvodex.carrecordsdk.bean

import java.io.Serializable

/**
 * Both fields are mutable with defaults, so subclasses need no constructor arguments.
 */
open class BaseRspData : Serializable{
    var Status : Int = 0
    var Cmd :String = ""
}
