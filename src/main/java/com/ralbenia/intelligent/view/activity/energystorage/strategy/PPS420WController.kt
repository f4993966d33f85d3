/*
 * A controller for one device model that reuses PES600WController's frame validation, parsing and
 * command building unchanged. It supplies its own api and feature config. Every parse and build
 * call goes through the inherited methods, which read prefixes and command strings from this api.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

import com.ralbenia.intelligent.view.activity.energystorage.api.NRGApi
import com.ralbenia.intelligent.view.activity.energystorage.api.PPS420WApi

/**
 * PPS_420W储能控制器
 */
class PPS420WController : PES600WController() {

    /**
     * Its PPS420WApi supplies the prefixes and commands that isValidFrame and matchesCommand use.
     */
    override val api: NRGApi = PPS420WApi()

    /**
     * Unlike the 140 controllers, the DC1 input and car output are enabled. Otherwise it matches
     * them, with typeC voltage up to 30 and USac up to 130.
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
        // Compared with PES600WController, battery status, self check, OTA and instruction are off
        // and the temp switch is on.
        val settingConfig = SettingConfig(hasAcOut = true, hasSlowCharge = false, hasChildLock = false, hasLight = true, hasBatteryStatus = false, hasSelfCheck = false, hasOTA = false, hasInstruction = false, hasTempSwitch = true, hasLimitName = false)
        return NRGConfig(poConfig, inputConfig, outputConfig, waveConfig, settingConfig)
    }
}
