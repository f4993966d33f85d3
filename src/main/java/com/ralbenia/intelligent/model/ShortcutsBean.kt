/*
 * Serializable pair of control-type and command indices with value equality.
 */
package com.ralbenia.intelligent.model

import java.io.Serializable

data class ShortcutsBean(
    //control type
    var funcindex: Int,
    //cmd
    var actindex: Int
) : Serializable
