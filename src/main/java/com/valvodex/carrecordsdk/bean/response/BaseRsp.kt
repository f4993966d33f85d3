/*
 * Open serializable base class that gives subclasses mutable Status and Cmd fields.
 */
package com.valvodex.carrecordsdk.bean.response

import java.io.Serializable

open class BaseRsp: Serializable {
    var Status = 0
    var Cmd = ""
}
