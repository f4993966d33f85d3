/*
 * Holds three nullable string-to-string maps, one per record button; Serializable allows Java
 * object serialization.
 */
package com.valvodex.model.control.ai

import java.io.Serializable

data class BtnLangMap(
    val btn_record_click_speak: Map<String,String>?,
    val btn_record_click_left:Map<String,String>?,
    val btn_record_click_right:Map<String,String>?,
) : Serializable
