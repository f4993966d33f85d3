package com.ralbenia.intelligent.view.fragment.ear

/**
 * Each entry selects one light screen mode; the first four cover the old version.
 */
enum class AtmosphereStyle {
    LIGHT_EFFECT_GRID, //老版本单击灯效选择
    LIGHT_EFFECT_LIST, //老版本进入灯效选择
    OLD_ATMOSPHERE_LIGHT_SEEK, //调节灯效
    OLD_ATMOSPHERE_LIGHT_CHOOSE, //老版本氛围灯选择
    NEW_ATMOSPHERE //新版本
}
