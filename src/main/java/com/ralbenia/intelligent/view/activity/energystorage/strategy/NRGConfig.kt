/*
 * Combines the five capability configurations that a controller reports through getConfig.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

data class NRGConfig(
    val poConfig: POConfig,
    val inputConfig: InputConfig,
    val outputConfig: OutputConfig,
    val waveConfig: WaveConfig,
    val settingConfig: SettingConfig
)
