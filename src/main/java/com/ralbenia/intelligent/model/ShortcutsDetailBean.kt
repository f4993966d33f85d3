/*
 * Serializable value holding a left icon resource id, optional left texts and three integer type
 * codes.
 */
package com.ralbenia.intelligent.model

import java.io.Serializable

data class ShortcutsDetailBean(
    var leftsrc: Int,
    var leftAllContent: String?,
    var leftTopContent: String?,
    var leftBottomContent: String?,
    var checkType: Int,
    var actType: Int,
    var fucType: Int,
) : Serializable
