package com.ralbenia.intelligent.view.activity.headphones.bean

/**
 * One device of the dual-connection list: a connected device or a history record, keyed by mac.
 */
open class BaseSmartConnectBean {
    open var code: String? = null
    open var result: String? = null
    open var num: Int = 0
    open var name: String? = null
    open var mac: String? = null
    open var index: Int = 0
    open var state: Int = 0
    open var type: Int = 0
    // AA3D: what the device did (1 connect, 2 disconnect, 3 delete, 4 clear the history)
    open var action: Int = 0
    // AA3E: how many devices the list holds; index counts them from 1
    open var total: Int = 0
}
