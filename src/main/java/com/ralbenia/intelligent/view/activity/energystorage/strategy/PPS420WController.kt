package com.ralbenia.intelligent.view.activity.energystorage.strategy

import com.ralbenia.intelligent.view.activity.energystorage.api.NRGApi
import com.ralbenia.intelligent.view.activity.energystorage.api.PPS420WApi

/**
 * PPS_420W储能控制器
 */
class PPS420WController : PES600WController() {

    /**
     * Frames are parsed by the base class using this command set.
     */
    override val api: NRGApi = PPS420WApi()

    /**
     * Unlike the 140 controllers, fast charge and usbcA are enabled. Otherwise it matches them,
     * with main voltage up to 30 and usba up to 130.
     */
    override fun getConfig(): NRGConfig {
        val poConfig = POConfig(hasPO = false)
        val inputConfig = InputConfig(hasMax = true, hasQc = false,hasFastCharge = true)
        val outputConfig = OutputConfig(hasAc = true, hasUsbc = true, hasUsba = true, hasUsbCc = false, hasDc = true, hasOut = true, hasAutoOff = true, hasUsbcA = true)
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
