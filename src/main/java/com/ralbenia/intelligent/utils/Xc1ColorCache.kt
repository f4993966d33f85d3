/*
 * Stores one color integer in MMKV per model name and device address, only for the one model name
 * that isXc1Model accepts. Any other model is ignored on save and read.
 */
package com.ralbenia.intelligent.utils

import com.base.baseus.utils.mmkv.MMKVUtils
import java.util.Locale

/**
 * Caches the XC1 color per model name and device address in MMKV.
 */
object Xc1ColorCache {

    fun saveColor(modelName: String?, bleAddress: String?, color: Int?) {
        if (!isXc1Model(modelName)) return
        val key = buildKey(modelName, bleAddress) ?: return
        // A null color is stored as Int.MIN_VALUE, and getColor turns that back into null. So
        // hasColor can be true while getColor returns null.
        MMKVUtils.putInt(key, color ?: Int.MIN_VALUE)
    }
    fun isXc1Model(modelName: String?): Boolean {
        return "Valvodex Inspire XC1" == modelName?.trim()
    }

    private fun buildKey(modelName: String?, bleAddress: String?): String? {
        if (modelName.isNullOrBlank() || bleAddress.isNullOrBlank()) return null
        // Separators are stripped and the address is upper-cased, so "a1:b2" and "A1-B2" both
        // become "A1B2" and share one key.
        val removeAll = bleAddress.replace(":", "").replace("-", "")
        return ("xc1_color_v4_"
                + modelName.trim() + "_" + removeAll.uppercase(Locale.US)
                )
    }
    fun getColor(modelName: String?, bleAddress: String?): Int? {
        if (!isXc1Model(modelName)) return null
        val key = buildKey(modelName, bleAddress) ?: return null
        if (!MMKVUtils.containsKey(key)) return null
        val value = MMKVUtils.getInt(key, Int.MIN_VALUE)
        return if (value == Int.MIN_VALUE) null else value
    }

    fun hasColor(modelName: String?, bleAddress: String?): Boolean {
        if (!isXc1Model(modelName)) return false
        val key = buildKey(modelName, bleAddress) ?: return false
        return MMKVUtils.containsKey(key)
    }
}
