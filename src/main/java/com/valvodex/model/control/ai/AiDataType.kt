/*
 * Maps integer codes to AI data types; fromInt returns null for any unmatched code.
 */
package com.valvodex.model.control.ai

/**
 * AI数据类型
 */
enum class AiDataType(val value: Int) {
    ORIGINAL(0),      // 原文
    TRANSLATED(1);    // 译文
    companion object{
        fun fromInt(value:Int):AiDataType?{
            return entries.find {
                it.value==value
            }
        }
    }
}
