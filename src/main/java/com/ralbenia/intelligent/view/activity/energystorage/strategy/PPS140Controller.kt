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
     * Differs from PPS140WController only in the usba voltage top, 130 instead of 240. Against the
     * base class, main voltage tops at 30 and the usb setting is on while bluetooth, qc, screen
     * time and beep are off.
     */
    override fun getConfig(): NRGConfig {
        val poConfig = POConfig(hasPO = false)
        val inputConfig = InputConfig(hasMax = true, hasQc = false,hasFastCharge = false)
        val outputConfig = OutputConfig(hasAc = true, hasUsbc = true, hasUsba = true, hasUsbCc = false, hasDc = true, hasOut = true, hasAutoOff = true, hasUsbcA = false)
        val waveConfig = WaveConfig(
            main = WavePair(VoltagePair(0, 30), CurrentPair(0, 5)),
            other = WavePair(VoltagePair(0, 240), CurrentPair(0, 5)),
            usba = WavePair(VoltagePair(0, 130), CurrentPair(0, 10)),
            usba1 = WavePair(VoltagePair(0, 20), CurrentPair(0, 10)),
            usbc = WavePair(VoltagePair(0, 20), CurrentPair(0, 5)),
            usbc1 = WavePair(VoltagePair(0, 20), CurrentPair(0, 10))
        )
        val settingConfig = SettingConfig(hasEmc = true, hasScreen = false, hasLightMode = false, hasPwd = true, hasBluetooth = false, hasQc = false, hasScreenTime = false, hasBeep = false, hasUsb = true, hasEnd = false)
        return NRGConfig(poConfig, inputConfig, outputConfig, waveConfig, settingConfig)
    }
}
