/*
 * Pairs a TextDataBean with an id and event type; languages are optional and tranType defaults to
 * 1.
 */
package com.base.module_common.ai.model

data class WsText2AudioData(
    val id: String,
    val event_type: String,
    val data: TextDataBean,
    val sourceLanguage:String? = null,
    val targetLanguage: String? = null,
    val tranType: Int = 1
)
