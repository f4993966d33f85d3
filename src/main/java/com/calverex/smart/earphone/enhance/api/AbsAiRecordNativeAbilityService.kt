/*
 * Abstract MicroService that hands out two ability objects through getters and offers one add and
 * remove pair for native ability state listeners.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.listener.IBTAbility
import com.calverex.smart.earphone.enhance.api.listener.INativeAbilityListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordingFloatXAbility

abstract class AbsAiRecordNativeAbilityService : MicroService() {

    // 各种能力接口获取方法
    abstract fun getBTAbility(): IBTAbility

    abstract fun getRecordingFloatXAbility(): IRecordingFloatXAbility

    // 统一的状态变化监听注册
    abstract fun addNativeAbilityListener(listener: INativeAbilityListener)

    /**
     * Pass the same listener instance that was given to addNativeAbilityListener.
     */
    abstract fun removeNativeAbilityListener(listener: INativeAbilityListener)
}
