/*
 * Abstract contract giving each function entry a name, an icon id, a type and a command, where
 * name and cmd may be null.
 */
package com.ralbenia.intelligent.view.activity.headphones.bean

abstract class BaseFunctionBean {
    abstract val name: String?
    abstract val icon: Int
    abstract val type: Int
    abstract val cmd: String?
}
