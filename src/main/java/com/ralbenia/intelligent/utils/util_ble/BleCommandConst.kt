/*
 * Groups BLE device constants into nested objects per device family. Only EnergyStorage holds
 * data: a map from each energy-storage model string to a controller for that model. The map is
 * built once, when EnergyStorage is first accessed, and shared afterwards, so each listed model
 * has a single controller instance.
 */
package com.ralbenia.intelligent.utils.util_ble

import com.base.module_common.constant.control.BleDeviceConstant
import com.ralbenia.intelligent.view.activity.energystorage.strategy.BPM600WController
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PES600WController
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PPS140Controller
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PPS140WController
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PPS420WController
import com.ralbenia.intelligent.view.activity.energystorage.strategy.PPS450WController

class BleCommandConst {

    object Stylus {

        object KeyFuncId
    }

    object Purifier {
        object ChargingStatus

        /**
         * 命令状态码
         */
        object ResultCode
    }

    object EF8

    /**
     * 宠物水
     */
    object PetWater

    /**
     * 双扩香机
     */
    object DoubleScent

    /**
     * 扩香机
     */
    object Scent

    /**
     * 耳机
     */
    object EarPhone

    /**
     * 储能设备
     */
    object EnergyStorage{

        /**
         * Values are typed Any, so callers must cast them to the controller type they expect. A
         * model not listed here gets null from get, and a repeated model key would keep only the
         * later controller.
         */
        val controllerMap: HashMap<String, Any> = hashMapOf<String, Any>().apply {
            put(BleDeviceConstant.DeviceName.EnergyStorage.BS_PES600W.model, PES600WController())
            put(BleDeviceConstant.DeviceName.EnergyStorage.BS_BPM600W.model, BPM600WController())
            put(BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS140W.model, PPS140WController())
            put(BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS140.model, PPS140Controller())
            put(BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS450W.model, PPS450WController())
            put(BleDeviceConstant.DeviceName.EnergyStorage.BS_PPS420W.model, PPS420WController())
        }
    }


}
