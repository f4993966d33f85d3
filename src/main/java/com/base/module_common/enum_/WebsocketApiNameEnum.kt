package com.base.module_common.enum_

/**
 * Declaration order fixes ordinals; reordering changes each constant's ordinal.
 */
enum class WebsocketApiNameEnum {
    AI_TRANSLATION,//AI翻译
    AI_TUNING,//AI调谐
    AI_RECORD//AI录音
}
