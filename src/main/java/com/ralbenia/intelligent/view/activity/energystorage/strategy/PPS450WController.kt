/*
 * A controller for one device model that keeps all of PES600WController's frame handling. It
 * replaces only the api used for prefixes and command matching, and the feature config.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

import com.ralbenia.intelligent.view.activity.energystorage.api.NRGApi
import com.ralbenia.intelligent.view.activity.energystorage.api.PPS450WApi

/**
 * PPS_450W储能控制器
 */
class PPS450WController : PES600WController() {

    /**
     * The inherited parsers and matchesCommand read their prefixes and commands from this api.
     */
    override val api: NRGApi = PPS450WApi()

    /**
     * Returns the same config values as PPS420WController, so the two controllers differ only in
     * their api.
     */
    override fun getConfig(): NRGConfig {
        val poConfig = POConfig(hasPO = false)
        val inputConfig = InputConfig(hasTypeC1 = true, hasAC1 = false,hasDC1 = true)
        val outputConfig = OutputConfig(hasTypeC1 = true, hasTypeC2 = true, hasUSB1 = true, hasUSB2 = false, hasAC1 = true, hasAC2 = true, hasDC2 = true, hasCarCharge = true)
        val waveConfig = WaveConfig(
            typeC = WavePair(VoltagePair(0, 30), CurrentPair(0, 5)),
            CNac = WavePair(VoltagePair(0, 240), CurrentPair(0, 5)),
            USac = WavePair(VoltagePair(0, 130), CurrentPair(0, 10)),
            DC = WavePair(VoltagePair(0, 20), CurrentPair(0, 10)),
            USB = WavePair(VoltagePair(0, 20), CurrentPair(0, 5)),
            Car = WavePair(VoltagePair(0, 20), CurrentPair(0, 10))
        )
        val settingConfig = SettingConfig(hasAcOut = true, hasSlowCharge = false, hasChildLock = false, hasLight = true, hasBatteryStatus = false, hasSelfCheck = false, hasOTA = false, hasInstruction = false, hasTempSwitch = true, hasLimitName = false)
        return NRGConfig(poConfig, inputConfig, outputConfig, waveConfig, settingConfig)
    }
}
