/*
 * Holds one connection entry with code, result, num, name, mac, index, state and type, which
 * override BaseSmartConnectBean members, plus its own isFull flag. Every field defaults to null,
 * false or 0.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

class SmartConnectBean(
    override var code: String? = null,
    override var result: String? = null,
    var isFull: Boolean = false,
    override var num: Int = 0,
    override var name: String? = null,
    override var mac: String? = null,
    override var index: Int = 0,
    override var state: Int = 0,
    override var type: Int = 0
) : BaseSmartConnectBean() {

    override fun toString(): String {
        return "SmartConnectBean(code=$code, result=$result, isFull=$isFull, num=$num, name=$name, mac=$mac, index=$index, state=$state, type=$type)"
    }
}
