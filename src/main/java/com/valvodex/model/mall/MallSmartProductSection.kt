/*
 * Entry for a sectioned adapter list, where isHeader separates header rows from item rows that may
 * carry data.
 */
package com.valvodex.model.mall

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

class MallSmartProductSection(
    override val isHeader: Boolean,
    val label: String,
    val data: SmartProductDataX? = null
) : Serializable, SectionEntity
