package com.ralbenia.intelligent.view.activity.headphones.aitranslation

/**
 * AI翻译获取权限
 *
 */
const val CONTROL_HEADPHONES_AI_TRANSLATE_ACCESS_GET =
    "/control_center/activities/headphones/AiTranslateAccessGetActivity"
