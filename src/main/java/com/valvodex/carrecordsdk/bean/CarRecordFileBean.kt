/*
 * An entry for a sectioned adapter list: isHeader tells the adapter whether it is a header or an
 * item row, and itemContent defaults to null.
 */
package com.valvodex.carrecordsdk.bean

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

data class CarRecordFileBean(
    override val isHeader: Boolean,
    val dateTitle: String = "",
    val itemContent: CardRecordFileContent?= null
) : Serializable, SectionEntity
