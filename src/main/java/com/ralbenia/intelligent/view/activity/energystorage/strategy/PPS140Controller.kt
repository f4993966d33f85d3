package com.ralbenia.intelligent.view.activity.energystorage.strategy

import com.ralbenia.intelligent.view.activity.energystorage.api.NRGApi
import com.ralbenia.intelligent.view.activity.energystorage.api.PPS140WApi

/**
 * PPS_140W储能控制器
 */
class PPS140Controller : PES600WController() {

    /**
     * Uses the same api class as PPS140WController.
     */
    override val api: NRGApi = PPS140WApi()

    /**
     * Differs from PPS140WController only in the USac voltage top, 130 instead of 240. Against the
     * base class, typeC voltage tops at 30 and the temp switch setting is on while battery status,
     * self check, OTA and instruction are off.
     */
    override fun getConfig(): NRGConfig {
        val poConfig = POConfig(hasPO = false)
        val inputConfig = InputConfig(hasTypeC1 = true, hasAC1 = false,hasDC1 = false)
        val outputConfig = OutputConfig(hasTypeC1 = true, hasTypeC2 = true, hasUSB1 = true, hasUSB2 = false, hasAC1 = true, hasAC2 = true, hasDC2 = true, hasCarCharge = false)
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
