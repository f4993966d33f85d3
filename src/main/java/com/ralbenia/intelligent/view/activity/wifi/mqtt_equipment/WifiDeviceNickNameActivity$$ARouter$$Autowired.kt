package com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.base.valvodex.router.provider.ControlServices

/**
 * Fills WifiDeviceNickNameActivity's mControlServices with the ControlServices provider found
 * through ARouter, and also looks up the SerializationService. The target must be a
 * WifiDeviceNickNameActivity, or the cast throws ClassCastException.
 */
class `WifiDeviceNickNameActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as WifiDeviceNickNameActivity
        substitute.mControlServices = ARouter.getInstance().navigation(ControlServices::class.java)
    }
}
