/*
 * Gives callers the Bluetooth and floating-recording-window abilities, and routes native-ability
 * listeners to NativeAbilityManager. Each ability object is created lazily on first request and
 * then returned again on every later call. Listener registration is held by the object from
 * NativeAbilityManager.getInstance(), not by this service.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.earphone.enhance.ability.BTAbility
import com.calverex.smart.earphone.enhance.ability.NativeAbilityManager
import com.calverex.smart.earphone.enhance.api.AbsAiRecordNativeAbilityService
import com.calverex.smart.earphone.enhance.api.listener.IBTAbility
import com.calverex.smart.earphone.enhance.api.listener.INativeAbilityListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordingFloatXAbility
import com.calverex.smart.earphone.enhance.floatx.RecordingFloatXAbility
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService("com.calverex.smart.earphone.enhance.api.AbsAiRecordNativeAbilityService")
class AiRecordNativeAbilityService : AbsAiRecordNativeAbilityService() {

    /**
     * Built on first getBTAbility call. Later calls on this instance get the same object.
     */
    private val btAbility: BTAbility by lazy {
        BTAbility()
    }

    private val recordingFloatXAbility by lazy {
        RecordingFloatXAbility()
    }

    override fun getRecordingFloatXAbility(): IRecordingFloatXAbility {
        return recordingFloatXAbility
    }

    override fun addNativeAbilityListener(listener: INativeAbilityListener) {
        // Listeners are stored by the manager, so remove them with the matching remove call.
        NativeAbilityManager.getInstance().addListener(listener)
    }

    override fun getBTAbility(): IBTAbility {
        return btAbility
    }

    override fun removeNativeAbilityListener(listener: INativeAbilityListener) {
        NativeAbilityManager.getInstance().removeListener(listener)
    }

}
