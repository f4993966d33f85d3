/*
 * Fills an EarPhoneSettingActivity's service fields by asking the ARouter singleton for providers
 * by type. inject first stores the serialization service in this syringe, then casts the target
 * and assigns the control and device-share services.
 */
package com.ralbenia.intelligent.view.activity.headsetting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.DeviceShareServices

// Injects the routed services into EarPhoneSettingActivity; ARouter finds this class by its name.
class `EarPhoneSettingActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        // This lookup runs before the target cast, so it is stored even if that cast throws.
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java) as SerializationService?
        val substitute = target as EarPhoneSettingActivity
        // With the nullable cast, a missing provider leaves the field null, but a provider of
        // another type throws ClassCastException.
        substitute.mControlServices = ARouter.getInstance().navigation(ControlServices::class.java) as ControlServices?
        substitute.deviceShareServices =
            ARouter.getInstance().navigation(DeviceShareServices::class.java) as DeviceShareServices?
    }

}
