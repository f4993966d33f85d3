/*
 * Details of one recorded file; only url, name and isSelected are var, so only those can be
 * changed in place.
 */
package com.valvodex.carrecordsdk.bean

import java.io.Serializable

data class CardRecordFileContent(
    val time: String? = "",
    val size: String? = "",
    val bgUrl: String? = "",
    var url: String = "",
    var name: String = "",
    val filePath: String = "",
    val isFontCamera: Boolean = true,
    var isSelected: Boolean = false,
    val isVideo:Boolean = true
)  : Serializable
