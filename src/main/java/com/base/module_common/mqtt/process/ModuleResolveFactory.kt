/*
 * Picks a module parser by device model name and makes a new instance on each call. The three
 * Valvodex PS Pro models share ValvodexPS1ProModuleResolve. Any other name logs and returns null
 * from inside the when, so the log after the let runs only when model itself is null.
 */
package com.base.module_common.mqtt.process

import com.base.module_common.mqtt.process.resolve.ValvodexPS1ProModuleResolve
import com.base.module_common.mqtt.process.resolve.FFModuleResolve
import com.orhanobut.logger.Logger

class ModuleResolveFactory {
    /**
     * 根据设备型号创建对应的解析策略
     */
    fun createResolve(model: String?): BaseModuleResolve? {
        model?.let {
            return when (it) {
                "module_ff" -> {
                    FFModuleResolve()
                }

                "Valvodex-PS1 Pro" -> {
                    ValvodexPS1ProModuleResolve();
                }
                "Valvodex-PS2 Pro" -> {
                    ValvodexPS1ProModuleResolve();
                }
                "Valvodex-PS3 Pro" -> {
                    ValvodexPS1ProModuleResolve();
                }
                else -> {
                    Logger.d("ModuleResolveFactory------------------: 解析失败,没有对应的解析类型")
                    null
                }
            }
        }
        Logger.d("ModuleResolveFactory------------------: 解析失败,没有对应的解析类型")
        return null
    }

    companion object
}
